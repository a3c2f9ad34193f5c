/*
 * Shows the block list as a paged RecyclerView with pull-to-refresh. onFirstVisible wires up the
 * list and asks FollowPresenter for page 0 of TabType.BLOCK. The presenter answers through
 * showUsers or showError, which fill the adapter and stop the spinner. The page field is shared:
 * load-more increments it before each request, RefreshCallback resets it to 0 and showError rolls
 * it back. Row taps and EventBus events remove, replace or follow users by id.
 */
package com.gallarex.social.view.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseFragment;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.MembershipChecker;
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.adapter.BlockAdapter;
import com.gallarex.social.view.fragment.BlockListFragment.Companion.TabType;

import org.greenrobot.eventbus.Subscribe;

import app.feed.model.UserBlockEvent;
import app.feed.model.UserUpdateEvent;
import app.model.filter.User;
import app.feed.presenter2.FollowPresenter;
import app.presenter.view.user.UserSearchView;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BlockListFragment extends BaseFragment<UserSearchView, FollowPresenter> implements UserSearchView, BlockAdapter.ItemActionListener {
    public static final Companion Companion = new Companion();
    /**
     * Zero-based index of the last requested page; when it is 0 the next result replaces the rows
     * instead of being appended.
     */
    private int page;
    private BlockAdapter blockAdapter;
    /**
     * Maps view ids to views for the current hierarchy only; releaseView empties it so views of a
     * destroyed hierarchy are not handed out.
     */
    private HashMap viewCache;

    public BlockListFragment() {
        super(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_pingbi;
    }

    @Override
    protected void onFirstVisible() {
        // Every list request from this fragment, refresh included, asks for the BLOCK tab.
        final TabType tabType = TabType.BLOCK;
        blockAdapter = new BlockAdapter(R.layout.item_user_list, this, tabType);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.ui_divider));
        ((RecyclerView) findCachedView(R.id.mList)).addItemDecoration(divider);
        RecyclerView list = (RecyclerView) findCachedView(R.id.mList);
        list.setItemAnimator(null);
        list = (RecyclerView) findCachedView(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(this.getContext()));
        list = (RecyclerView) findCachedView(R.id.mList);
        list.setAdapter(blockAdapter);
        blockAdapter.setEmptyView(R.layout.layout_emptyview, (RecyclerView) findCachedView(R.id.mList));
        blockAdapter.setLoadMoreView(new LoadMoreFooter());

        blockAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public final void onLoadMoreRequested() {
                // Advancing before the request makes showUsers append, and showError steps back if
                // the request fails. Example: with page 1 shown, reaching the end of the list
                // requests page 2.
                page = page + 1;
                FollowPresenter presenter = getPresenter();
                if (presenter != null) {
                    presenter.refreshList(page, tabType);
                }
            }
        }, (RecyclerView) findCachedView(R.id.mList));

        SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedView(R.id.mRefresh);

        // The spinner shows during the first request; showUsers or showError hides it.
        refresh.setRefreshing(true);
        refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout) findCachedView(R.id.mRefresh);

        // A pull resets page to 0 and reloads through RefreshCallback.
        refresh.setOnRefreshListener(new RefreshDelegate(new BlockListFragment.RefreshCallback()));
        FollowPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.refreshList(page, tabType);
        }
    }

    /**
     * Looks each id up once in getView() and caches it, and returns null while getView() is null.
     * The callers here cast and use the result, so they must run only while the view exists.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        View found;
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                found = root.findViewById(id);
            } else {

                return null;
            }

            view = found;
            // A missing id is stored as null, which get returns again, so the next call searches
            // the hierarchy again.
            viewCache.put(id, found);
        }

        return view;
    }

    @Override
    protected FollowPresenter createPresenter() {
        return new FollowPresenter();
    }

    /**
     * Page 0 replaces the rows and later pages append. An empty result calls loadMoreEnd so the
     * footer stops requesting, while a non-empty one re-arms load-more. Example: page 3 returning
     * [] ends paging.
     */
    @Override
    public void showUsers(List<User> users) {
        if (page == 0) {

            blockAdapter.setNewData(users);
        } else {

            blockAdapter.addData(users);
        }

        if (users.isEmpty()) {
            blockAdapter.loadMoreEnd();
        } else {
            blockAdapter.loadMoreComplete();
        }

        SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout) this.findCachedView(R.id.mRefresh);
        refresh.setRefreshing(false);
    }

    @Override
    public void onUserClick(int position, User user) {
    }

    @Override
    public void showError(Throwable error) {
        // Whichever request failed, the footer is marked failed and the spinner is hidden.
        CommonUtilsKt.showToast(this, error.getMessage());
        // A failed load-more takes back its page, so a retry asks for the same page again.
        if (page > 0) {
            page = page - 1;
        }
        blockAdapter.loadMoreFail();
        SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout) this.findCachedView(R.id.mRefresh);
        refresh.setRefreshing(false);
    }

    /**
     * Row 0 toggles follow with no membership check. Any other row toggles only when
     * checkVipStatus() returns true, so row 3 without membership is not toggled.
     */
    @Override
    public void onFollowClick(int position, User user) {
        FollowPresenter presenter;
        if (position == 0) {
            presenter = getPresenter();
            if (presenter != null) {
                presenter.toggleFollow(getContext(), user);
            }
        } else if (MembershipChecker.INSTANCE.checkVipStatus()) {
            presenter = getPresenter();
            if (presenter != null) {
                presenter.toggleFollow(getContext(), user);
            }
        }
    }

    @Override
    public void onDeleteClick(int position, User user) {
        // The row is dropped before the unblock request is sent, without waiting for its outcome.
        blockAdapter.remove(position);
        FollowPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.unblockUser(getContext(), user);
        }
    }

    @Override
    public void releaseView() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied after the base teardown, so a recreated view gets fresh lookups.
        releaseView();
    }

    @Subscribe
    public final void onUserBlockEvent(UserBlockEvent event) {
        int counter = 0;

        for (Object item : (Iterable) blockAdapter.getData()) {
            int index = counter++;

            User user = (User) item;

            if (user.getId() == event.getUser().getId()) {
                blockAdapter.remove(index);
                // removing shrinks the list being iterated, so stop here
                break;
            }
        }
    }

    @Subscribe
    public final void onUserUpdateEvent(UserUpdateEvent event) {
        int counter = 0;

        for (Object item : (Iterable) blockAdapter.getData()) {
            int index = counter++;

            User user = (User) item;

            if (user.getId() == event.getUser().getId()) {
                blockAdapter.setData(index, event.getUser());
            }
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final BlockListFragment newInstance() {
            return new BlockListFragment();
        }

        public enum TabType {
            FOLLOWING,
            FOLLOWER,
            VISITOR,
            BLOCK
        }
    }

    /**
     * Zero-argument Kotlin function for RefreshDelegate; invoke reloads page 0 and returns
     * Unit.INSTANCE, as a Unit-returning Function0 must.
     */
    final class RefreshCallback extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            this.refresh();

            return Unit.INSTANCE;
        }

        public final void refresh() {
            // Resetting to 0 makes showUsers replace the list with the fresh first page.
            page = 0;
            FollowPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.refreshList(page, TabType.BLOCK);
            }
        }

        RefreshCallback() {
            super(0);
        }


    }
}
