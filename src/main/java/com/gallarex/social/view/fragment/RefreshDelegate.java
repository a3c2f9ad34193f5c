/*
 * Lets a Kotlin zero-argument function serve as a SwipeRefreshLayout refresh listener: each pull
 * calls the stored callback's invoke.
 */
package com.gallarex.social.view.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;

public final class RefreshDelegate implements SwipeRefreshLayout.OnRefreshListener {
    private final Function0 callback;

    @Override
    public final void onRefresh() {
        this.callback.invoke();
    }

    public RefreshDelegate(Function0 callback) {
        this.callback = callback;
    }


}
