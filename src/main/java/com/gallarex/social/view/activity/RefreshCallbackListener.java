/*
 * Adapts a Kotlin no-argument function to SwipeRefreshLayout, running it on each pull-to-refresh.
 */
package com.gallarex.social.view.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshCallbackListener implements SwipeRefreshLayout.OnRefreshListener {
    private final Function0<Unit> action;

    public RefreshCallbackListener(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void onRefresh() {
        // The action's result is not used, but a null return throws NullPointerException here.
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
    }
}
