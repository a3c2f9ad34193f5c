// Stand-in for com.chad.library BaseRecyclerViewAdapterHelper 2.9 (JitPack only, not on Maven
// Central): the load-more row at the end of a BaseQuickAdapter list. Its layout holds a loading, a
// failed and an end section; the one matching the status is shown.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;
    private boolean endGone;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** With true, the row disappears at the end of the list instead of showing the end section. */
    public final void setLoadMoreEndGone(boolean gone) {
        this.endGone = gone;
    }

    public final boolean isLoadEndGone() {
        return endGone;
    }

    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), status == STATUS_LOADING);
        holder.setGone(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status == STATUS_END);
    }
}
