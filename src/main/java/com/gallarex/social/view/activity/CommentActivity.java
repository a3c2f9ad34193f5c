/*
 * Shows a paged list of comment notifications. Data comes from MessageListPresenter in pages
 * numbered from 0. pageIndex is shared by the load-more, refresh and error paths and decides
 * whether a page replaces or extends the list. EventBus feed events keep loaded rows in step with
 * feed edits and deletions. On destroy the presenter is asked to mark the comment messages read.
 */
package com.gallarex.social.view.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.model.Comment;
import app.feed.model.FeedDeleteEvent;
import app.feed.model.FeedUpdateEvent;
import app.config.Config;
import app.presenter.MessageListPresenter;
import app.presenter.view.FeedSummaryView;

import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.activity.feed.FeedActivity;
import com.gallarex.social.view.adapter.CommentAdapter;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 评论通知
 */
public final class CommentActivity extends BaseActivity<FeedSummaryView, MessageListPresenter>
        implements FeedSummaryView, CommentAdapter.CommentListener {

    /**
     * Number of the page last requested, starting at 0. Refresh resets it to 0, load-more raises
     * it by one, and a failed load-more lowers it by one.
     */
    private int pageIndex;
    /**
     * Created lazily by findCachedViewById so that each view is looked up once.
     */
    private HashMap<Integer, View> viewCache;
    private final CommentAdapter adapter = new CommentAdapter(R.layout.item_comment, this);

    public CommentActivity() {
        super(true);
    }

    @Override
    public void onFeedClick(int position, Comment comment) {
        // Opens the feed the comment belongs to. The third argument is passed as false.
        FeedActivity.Companion.start(this, comment.getFeed(), false);
    }

    @Override
    public void onDeleteClick(int position, Comment comment) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((ActionBar) findCachedViewById(R.id.mActionBar)).setTitleRes(R.string.title_notification_feed, () -> {
            onBackPressed();
            return Unit.INSTANCE;
        });

        // The divider needs its drawable, so a missing ui_divider resource throws here during
        // setup rather than leaving a list without separators.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ui_divider);
        if (drawable == null) {
            throw new NullPointerException();
        }
        divider.setDrawable(drawable);
        RecyclerView recyclerList = (RecyclerView) findCachedViewById(R.id.mList);
        recyclerList.addItemDecoration(divider);
        // No item animator, so setData and remove update rows in place without animation.
        recyclerList.setItemAnimator(null);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreFooter());
        // For example, with pages 0 and 1 loaded, scrolling to the footer sets pageIndex to 2 and
        // requests page 2.
        adapter.setOnLoadMoreListener(() -> {
            pageIndex = pageIndex + 1;
            MessageListPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.loadMessages(pageIndex);
            }
        }, recyclerList);
        SwipeRefreshLayout refreshLayout =
                (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedViewById(R.id.mRefresh);
        // The spinner starts on because the first load is issued at the end of this method, and
        // showSummaries or showError turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(() -> {
            pageIndex = 0;
            MessageListPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.loadMessages(pageIndex);
            }
        });
        // First load, with pageIndex still at its default of 0.
        MessageListPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadMessages(pageIndex);
        }
    }

    @Override
    public void showSummaries(List<Comment> comments) {
        // Page 0, from the first load or from a refresh, replaces the list. Any later page is
        // added after the existing rows.
        if (pageIndex == 0) {
            adapter.setNewData(comments);
        } else {
            adapter.addData(comments);
        }
        // An empty page is taken as the end of the data, so the footer stops asking for more. Any
        // non-empty page re-enables loading.
        if (comments.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        SwipeRefreshLayout refreshLayout =
                (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedViewById(R.id.mRefresh);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The view found for an id is stored in the map. If findViewById returns null, that null is
     * stored too, but a later call searches again because get returns null.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void showError(Throwable error) {
        CommonUtilsKt.showToast(this, error.getMessage());
        // The failed page is asked for again when the user taps retry
        if (pageIndex > 0) {
            // With pageIndex at 2 after a failed request, it drops back to 1 so the next load-more
            // asks for 2 again. Page 0 is never lowered.
            pageIndex = pageIndex - 1;
        }
        adapter.loadMoreFail();
        SwipeRefreshLayout refreshLayout =
                (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedViewById(R.id.mRefresh);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected MessageListPresenter createPresenter() {
        return new MessageListPresenter();
    }

    @Override
    protected void onDestroy() {
        MessageListPresenter presenter = getPresenter();
        if (presenter != null) {
            // The comment value from the config's im section is passed to markRead. If the config
            // or its im section is missing, null is passed instead.
            Config config = AppConfigStore.INSTANCE.readConfig();
            Config.NotifyConfig im;
            String comment;
            if (config != null && (im = config.getIm()) != null) {
                comment = im.getComment();
            } else {
                comment = null;
            }
            presenter.markRead(comment);
        }
        super.onDestroy();
    }

    @Subscribe
    public final void onFeedDeleteEvent(FeedDeleteEvent event) {
        List<Comment> data = adapter.getData();
        // Walk backwards so removing an item does not disturb the remaining indices
        for (int index = data.size() - 1; index >= 0; index--) {
            // Every row whose feed has the deleted feed's id is removed, so one deleted feed can
            // remove several comments.
            if (data.get(index).getFeed().getId() == event.getFeed().getId()) {
                adapter.remove(index);
            }
        }
    }

    @Subscribe
    public final void onFeedUpdateEvent(FeedUpdateEvent event) {
        List<Comment> data = adapter.getData();
        int index = 0;
        for (Comment comment : data) {
            // Each comment that points at the updated feed gets the new feed object, and setData
            // at its index redraws that row. index goes up on every pass so that it keeps matching
            // the position in the adapter.
            if (comment.getFeed().getId() == event.getFeed().getId()) {
                comment.setFeed(event.getFeed());
                adapter.setData(index, comment);
            }
            index++;
        }
    }

}
