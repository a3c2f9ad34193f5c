/*
 * Wraps a Function0 as a SwipeRefreshLayout.OnRefreshListener that invokes it on each refresh, so
 * the function must return a non-null value such as Unit.INSTANCE.
 */
package com.gallarex.social.view.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshTrigger implements SwipeRefreshLayout.OnRefreshListener {
   private final Function0 callback;

   public RefreshTrigger(Function0 callback) {
      this.callback = callback;
   }

   @Override
   public final void onRefresh() {
      Object result$iv = this.callback.invoke();
      Intrinsics.checkNotNullExpressionValue(result$iv, "invoke(...)");
   }
}
