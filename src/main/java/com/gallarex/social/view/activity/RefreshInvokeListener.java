/*
 * Runs a raw Kotlin Function0 each time SwipeRefreshLayout reports a pull-to-refresh.
 */
package com.gallarex.social.view.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshInvokeListener implements SwipeRefreshLayout.OnRefreshListener {
    private final Function0 action;

    public RefreshInvokeListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onRefresh() {
        // The return value is discarded, but a null return throws NullPointerException.
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
    }
}
