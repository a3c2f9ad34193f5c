/*
 * Shows system notifications as a list of TIMMessage items loaded through SystemMessagePresenter.
 * Pages are requested by anchor instead of page number: each load passes the last message in the
 * adapter, or null to start from the newest. The list content decides whether a result replaces or
 * extends it, so no paging counter needs to be kept. On destroy the presenter marks the
 * notification messages read, using a value from the app config.
 */
package com.gallarex.social.view.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.Config;
import app.presenter.SystemMessagePresenter;
import app.presenter.view.ChatView;

import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.adapter.NotificationAdapter;
import com.tencent.imsdk.TIMMessage;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * 系统通知
 */
public final class NotificationActivity extends BaseActivity<ChatView, SystemMessagePresenter>
        implements ChatView {

    /**
     * Created lazily by findCachedViewById so that each view is looked up once.
     */
    private HashMap<Integer, View> viewCache;
    private final NotificationAdapter adapter = new NotificationAdapter(R.layout.item_notification);

    public NotificationActivity() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((ActionBar) findCachedViewById(R.id.mActionBar)).setTitleRes(R.string.title_notification_system, () -> {
            onBackPressed();
            return Unit.INSTANCE;
        });

        // The divider needs its drawable, so a missing ui_divider resource throws during setup.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ui_divider);
        // Anchor for the first load. It stays null unless the adapter already holds messages.
        TIMMessage message = null;
        if (drawable == null) {
            throw new NullPointerException();
        }
        divider.setDrawable(drawable);
        RecyclerView recyclerList = (RecyclerView) findCachedViewById(R.id.mList);
        recyclerList.addItemDecoration(divider);
        recyclerList.setItemAnimator(null);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreFooter());
        adapter.setOnLoadMoreListener(() -> {
            SystemMessagePresenter presenter = getPresenter();
            if (presenter != null) {
                TIMMessage lastMessage;
                // The oldest message shown, the last in the list, is the anchor for the next page.
                // An empty list gives null, which asks for the first page.
                if (adapter.getData().isEmpty()) {
                    lastMessage = null;
                } else {
                    List<TIMMessage> data = adapter.getData();
                    lastMessage = data.get(data.size() - 1);
                }
                presenter.loadMessages(lastMessage);
            }
        }, recyclerList);
        SwipeRefreshLayout refreshLayout =
                (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedViewById(R.id.mRefresh);
        // The spinner starts on because the first load is issued at the end of this method, and
        // showChatMessages or showError turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(() -> {
            SystemMessagePresenter presenter = getPresenter();
            if (presenter != null) {
                // A refresh reloads from the newest message: the list is emptied so the first page replaces it
                adapter.setNewData(null);
                presenter.loadMessages(null);
            }
        });
        SystemMessagePresenter presenter = getPresenter();
        if (presenter != null) {
            if (!adapter.getData().isEmpty()) {
                List<TIMMessage> data = adapter.getData();
                message = data.get(data.size() - 1);
            }
            presenter.loadMessages(message);
        }
    }

    @Override
    public void showChatMessages(List<? extends TIMMessage> messages) {
        // An empty adapter, at first load or right after a refresh cleared it, takes the result as
        // the whole list. Otherwise the result is added after the current rows.
        if (adapter.getData().isEmpty()) {
            adapter.setNewData((List<TIMMessage>) messages);
        } else {
            adapter.addData(messages);
        }
        // An empty result is taken as the end of the history, so the footer stops loading.
        if (messages.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        SwipeRefreshLayout refreshLayout =
                (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedViewById(R.id.mRefresh);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(Throwable error) {
        CommonUtilsKt.showToast(this, error.getMessage());
        // Nothing is rolled back here, because the next load-more computes its anchor again from
        // the rows already shown.
        adapter.loadMoreFail();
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
    protected SystemMessagePresenter createPresenter() {
        return new SystemMessagePresenter();
    }

    @Override
    protected void onDestroy() {
        SystemMessagePresenter presenter = getPresenter();
        if (presenter != null) {
            // The notification value from the config's im section is passed to markRead. If the
            // config or its im section is missing, null is passed instead.
            Config config = AppConfigStore.INSTANCE.readConfig();
            Config.NotifyConfig im;
            String notification;
            if (config != null && (im = config.getIm()) != null) {
                notification = im.getNotification();
            } else {
                notification = null;
            }
            presenter.markRead(notification);
        }
        super.onDestroy();
    }

}
