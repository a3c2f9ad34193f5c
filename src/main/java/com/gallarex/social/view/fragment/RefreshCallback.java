/*
 * Adapts a Kotlin Function0 to SwipeRefreshLayout.OnRefreshListener: each pull gesture invokes the
 * function and then throws if its result is null.
 */
package com.gallarex.social.view.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
   private final Function0 callback;

   public RefreshCallback(Function0 callback) {
      this.callback = callback;
   }

   @Override
   public final void onRefresh() {
      Object result$iv = this.callback.invoke();
      Intrinsics.checkNotNullExpressionValue(result$iv, "invoke(...)");
   }
}
