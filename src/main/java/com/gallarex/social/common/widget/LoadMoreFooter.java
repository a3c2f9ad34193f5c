/*
 * Supplies the load-more footer layout and the ids of its loading, failed and end sections, which
 * the LoadMoreView base class switches between by load state.
 */
package com.gallarex.social.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.gallarex.social.R;

public final class LoadMoreFooter extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.widget_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.mLoadingLayout;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.mFailLayout;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.mEndLayout;
    }
}
