/*
 * Shows a paged list of system-notification chat messages with pull-to-refresh and load-more.
 * onFirstVisible wires the list, the refresh layout and the load-more listener, then asks
 * ChatPresenter.loadHistory for the first page, using the notification id from the stored config
 * as sender. Results come back through the TimelineView callbacks showMessages and showError,
 * which choose between replacing and appending by whether the refresh spinner is on, and both turn
 * the spinner off. An ACTION_CONTACT_UPDATE event from the event bus reloads from the start once
 * data has loaded. Views are looked up through getCachedView, whose cache releaseView clears when
 * the view is destroyed.
 */
package com.gallarex.social.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseFragment;
import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.view.adapter.SysMessageAdapter;
import com.tencent.imsdk.TIMMessage;

import org.greenrobot.eventbus.Subscribe;

import app.feed.model.Event;
import app.config.Config;
import app.presenter.ChatPresenter;
import app.presenter.view.TimelineView;
import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

public final class SysMessageFragment extends BaseFragment<TimelineView, ChatPresenter> implements TimelineView {
    /**
     * Maps view ids to views already found; created lazily by getCachedView and cleared by
     * releaseView.
     */
    private HashMap viewCache;

    /**
     * Created with the fragment rather than with its view, so the adapter and its rows outlast
     * onDestroyView.
     */
    private final SysMessageAdapter adapter = new SysMessageAdapter(R.layout.item_message);

    /**
     * Must run only once the fragment's view exists: getCachedView returns null before that, and
     * the calls on the result would throw NullPointerException.
     */
    private final void setupRecyclerView() {
        RecyclerView mList = (RecyclerView)this.getCachedView(R.id.mList);
        mList.setItemAnimator(null);
        mList = (RecyclerView)this.getCachedView(R.id.mList);
        mList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mList = (RecyclerView)this.getCachedView(R.id.mList);
        mList.setAdapter(this.adapter);
    }


    @Override
    protected void onFirstVisible() {
        this.setupRecyclerView();
        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout)this.getCachedView(R.id.mRefresh);

        // The spinner is on before the first request so that showMessages treats the first batch
        // as a replacement via setNewData.
        mRefresh.setRefreshing(true);
        // Load-more passes the last message already shown as the paging anchor, so each request
        // continues after the current rows.
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public final void onLoadMoreRequested() {
                ChatPresenter presenter = SysMessageFragment.this.getPresenter();
                if (presenter != null) {
                    Config config = AppConfigStore.INSTANCE.readConfig();

                    String sender = String.valueOf(config.getIm().getNotification());
                    TIMMessage last = null;
                    // CollectionsKt.last throws NoSuchElementException on an empty list; catching
                    // it leaves last null, so an empty adapter requests from the start, as refresh
                    // does.
                    try {
                        List<TIMMessage> data = SysMessageFragment.this.adapter.getData();
                        last = CollectionsKt.last(data);
                    } catch (Exception e) {
                    }

                    presenter.loadHistory(sender, last);
                }

            }
        }, (RecyclerView)this.getCachedView(R.id.mList));
        mRefresh = (SwipeRefreshLayout)this.getCachedView(R.id.mRefresh);
        // Refresh sends a null anchor; the gesture has already turned the spinner on, so
        // showMessages replaces the list instead of appending.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChatPresenter presenter = SysMessageFragment.this.getPresenter();
                if (presenter != null) {
                    Config config = AppConfigStore.INSTANCE.readConfig();

                    String sender = String.valueOf(config.getIm().getNotification());
                    TIMMessage lastMessage = null;

                    presenter.loadHistory(sender, lastMessage);

                }

            }
        });

        // First load, made after both listeners are attached, with a null anchor and the spinner
        // already on.
        ChatPresenter presenter = this.getPresenter();
        if (presenter != null) {
            Config config = AppConfigStore.INSTANCE.readConfig();

            String sender = String.valueOf(config.getIm().getNotification());
            TIMMessage last = null;

            presenter.loadHistory(sender, last);
        }

    }

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    public void showMessages(List<? extends TIMMessage> messages) {
        // iv1 follows only the latest batch: an empty load-more page hides it even when earlier
        // rows are still shown.
        if (!messages.isEmpty()) {

            ImageView iv1 = (ImageView)this.getCachedView(R.id.iv1);
            iv1.setVisibility(View.VISIBLE);
        } else {

            ImageView iv1 = (ImageView)this.getCachedView(R.id.iv1);
            iv1.setVisibility(View.GONE);
        }

        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout)this.getCachedView(R.id.mRefresh);

        // When mRefresh.isRefreshing() is true the batch replaces the list. Otherwise it is appended after
        // the current rows.
        if (mRefresh.isRefreshing()) {
            this.adapter.setNewData((List<TIMMessage>) messages);
        } else {
            this.adapter.addData(messages);
        }

        // An empty batch ends paging with loadMoreEnd(true), which hides the end footer; a
        // non-empty one calls loadMoreComplete so the adapter can ask for the next page.
        if (messages.isEmpty()) {
            this.adapter.loadMoreEnd(true);
        } else {
            this.adapter.loadMoreComplete();
        }

        mRefresh = (SwipeRefreshLayout)this.getCachedView(R.id.mRefresh);
        // The spinner is turned off only after the replace-or-append check above has read it.
        mRefresh.setRefreshing(false);
    }

    @Override
    public void showError(Throwable error) {
        // Shows the throwable's message as a toast and stops the spinner so that another refresh
        // can start.
        CommonUtilsKt.showToast(this, error.getMessage());
        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout)this.getCachedView(R.id.mRefresh);
        mRefresh.setRefreshing(false);
    }

    @Override
    public void showCount(int count) {

    }

    @Subscribe
    public final void onContactUpdateEvent(Event event) {
        // Events that arrive before isDataLoaded() is true are ignored; otherwise a contact update
        // turns the spinner on and reloads from the start, replacing the list.
        if (this.isDataLoaded()) {
            switch(event.getType()) {
                case ACTION_CONTACT_UPDATE:
                    SwipeRefreshLayout mRefresh = (SwipeRefreshLayout)this.getCachedView(R.id.mRefresh);
                    mRefresh.setRefreshing(true);

                    ChatPresenter presenter = this.getPresenter();
                    if (presenter != null) {
                        Config config = AppConfigStore.INSTANCE.readConfig();

                        String sender = String.valueOf(config.getIm().getNotification());
                        TIMMessage last = null;

                        presenter.loadHistory(sender, last);

                    }
                    break;
                default:
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache keeps a later view from getting views found in the destroyed one.
        this.releaseView();
    }

    @Override
    public void releaseView() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void showVoiceClip(String path, long time) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    // Looks up a view by id once and keeps it for later calls
    public View getCachedView(int id) {
        // When getView() is null the method returns null and stores nothing, so a call made after
        // the view exists still finds the view. The int id is boxed to an Integer key.
        if(viewCache == null){
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(id);
        if(cachedView == null){
            View view = getView();
            if(view == null){
                cachedView = null;
            }else{
                cachedView = view.findViewById(id);
                // A null result from findViewById is also stored, but reads as a miss, so that id
                // is looked up again on the next call.
                viewCache.put(id, cachedView);
            }
        }
        return cachedView;
    }

    /**
     * Static accessor that returns the adapter held by the given fragment.
     */
    public static final SysMessageAdapter getAdapter(SysMessageFragment fragment) {
        return fragment.adapter;
    }

    public SysMessageFragment() {
        super(true);
    }
}
