/*
 * Wraps a Function0 as a SwipeRefreshLayout refresh listener and runs it once for each refresh
 * gesture.
 */
package com.gallarex.social.view.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   private final Function0 refreshAction;

   public ListRefreshListener(Function0 refreshAction) {
      this.refreshAction = refreshAction;
   }

   @Override
   public final void onRefresh() {
      // The action's result must be non-null, or the check throws.
      Intrinsics.checkNotNullExpressionValue(this.refreshAction.invoke(), "invoke(...)");
   }
}
