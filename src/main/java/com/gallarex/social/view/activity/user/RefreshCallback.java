/*
 * Adapts a Kotlin Function0 to SwipeRefreshLayout.OnRefreshListener: each pull-to-refresh invokes
 * the stored callback once, and its return value is ignored.
 */
package com.gallarex.social.view.activity.user;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;

public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    private final Function0 callback;


    public RefreshCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onRefresh() {
        this.callback.invoke();
    }
}
