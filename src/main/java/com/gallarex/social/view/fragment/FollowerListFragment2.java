/*
 * Shows a paged list of users from FollowPresenter, with pull-to-refresh, and opens UserActivity1
 * when a row is tapped. onFirstVisible creates the adapter, sets up the RecyclerView, load-more
 * and refresh listeners, and requests page 0. The presenter answers through showUsers or
 * showError, and both of these rely on onFirstVisible having created the adapter. The page field
 * is the shared cursor: load-more raises it before each request, refresh resets it to 0, showError
 * rolls it back, and showUsers reads it to choose between replacing and appending rows.
 */
package com.gallarex.social.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.activity.user.UserActivity1;
import com.gallarex.social.view.adapter.FollowerAdapter;
import app.model.filter.User;
import app.presenter.FollowPresenter;
import app.presenter.view.UserListView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view and as the adapter's row-click listener, so the adapter is given
 * this fragment directly.
 */
public final class FollowerListFragment2 extends BaseFragment<UserListView, FollowPresenter> implements UserListView, FollowerAdapter.FollowerClickListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Zero-based page number of the most recent request; as an int field it starts at 0, which is
     * what the first load sends.
     */
    private int page;

    private FollowerAdapter adapter;

    /**
     * Maps a view id to the View found under the current root; it is created lazily and emptied in
     * releaseView.
     */
    private HashMap _$_findViewCache;
    @Override
    public void showFollowers(List<User> users) {
        Intrinsics.checkNotNullParameter(users, "users");
    }

    @Override
    public void showUsers(List<User> users) {
        Intrinsics.checkNotNullParameter(users, "users");
        // Page 0 comes from the first load or a refresh, so the old rows are discarded; any later
        // page is appended below them.
        if (page == 0) {
            adapter.setNewData(users);
        } else {
            adapter.addData(users);
        }
        // An empty page marks the end of the data through loadMoreEnd; a non-empty page completes
        // the current load-more so the footer can ask again.
        if (users.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // Both success and error stop the spinner, whether the initial load or a pull gesture
        // started it.
        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout) _$_findCachedViewById(R.id.mRefresh);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mRefresh, "mRefresh");
        mRefresh.setRefreshing(false);
    }

    @Override 
    public void onFollowerClick(int position, User item) {
        Intrinsics.checkNotNullParameter(item, "user");
        // Opens UserActivity1 for the tapped user with the flag false.
        UserActivity1.Companion.start(getContext(), item, false);
    }

    @Override 
    public void showError(Throwable error) {

        Intrinsics.checkNotNullParameter(error, "error");
        CommonUtilsKt.showToast(this, error.getMessage());
        // A failed load-more takes back its page, so a retry asks for the same page again.
        if (page > 0) {
            // For example, load-more raised page from 1 to 2 and failed, so page returns to 1 and
            // the next attempt raises it to 2 again; page 0 stays at 0.
            page--;
        }
        adapter.loadMoreFail();
        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout) _$_findCachedViewById(R.id.mRefresh);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mRefresh, "mRefresh");
        mRefresh.setRefreshing(false);

    }

    @Override
    public void releaseView() {
        // The cache exists only once a view has been looked up, so it may still be null here.
        if( _$_findViewCache!=null) {
            _$_findViewCache.clear();
        }
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache when the view is destroyed stops a recreated view from being served
        // the old view's children.
        releaseView();
    }

    @Override 
    protected int getLayoutId() {
        return  R.layout.fragment_list_pingbi;
    }

    @Override 
    protected FollowPresenter createPresenter() {
        return new FollowPresenter();
    }

    @Override 
    protected void onFirstVisible() {
        // The adapter only exists from this point on, and the fragment is its click listener.
        adapter = new FollowerAdapter(R.layout.item_follower, this);

        DividerItemDecoration mDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Context context = this.getContext();
        // getContext is null when the fragment is not attached, and a missing context or drawable
        // leads to the NullPointerException below.
        Drawable mDrawable = context != null ? ContextCompat.getDrawable(context, R.drawable.ui_divider) : null;

        if (mDrawable == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
        }

        mDecoration.setDrawable(mDrawable);
        ((RecyclerView) _$_findCachedViewById(R.id.mList)).addItemDecoration(mDecoration);
        RecyclerView mList =  (RecyclerView) _$_findCachedViewById(R.id.mList);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mList, "mList");
        // With no item animator, replaced or appended rows show at once.
        mList.setItemAnimator(null);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.mList);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "mList");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.mList);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "mList");
        FollowerAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        recyclerView.setAdapter(listAdapter);

        FollowerAdapter checkedAdapter = this.adapter;
        if (checkedAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        // The empty-view layout shows while the adapter holds no rows.
        adapter.setEmptyView(R.layout.layout_emptyview, (RecyclerView) _$_findCachedViewById(R.id.mList));
        adapter.setLoadMoreView(new LoadMoreFooter());
        // Each load-more raises page and then requests it, for example 0 to 1 after the first
        // screen is scrolled to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public final void onLoadMoreRequested() {
                FollowerListFragment2 fragment = FollowerListFragment2.this;
                int currentPage = getPage(FollowerListFragment2.this);
                setPage(FollowerListFragment2.this, currentPage + 1);
                FollowPresenter presenter = fragment.getPresenter();
                if (presenter != null) {
                    presenter.loadFollowings(getPage(FollowerListFragment2.this));
                }

            }
        }, (RecyclerView)_$_findCachedViewById(R.id.mList));

        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout) _$_findCachedViewById(R.id.mRefresh);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mRefresh, "mRefresh");
        // The spinner is shown before the initial request and stops in showUsers or showError.
        mRefresh.setRefreshing(true);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.mRefresh);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(refreshLayout, "mRefresh");

        // Pull-to-refresh restarts from the first page
        final class RefreshAction extends Lambda implements Function0 {
            RefreshAction() {
                super(0);
            }

            public final void refresh() {
                setPage(FollowerListFragment2.this, 0);
                FollowPresenter presenter = FollowerListFragment2.this.getPresenter();
                if (presenter != null) {
                    presenter.loadFollowings(getPage(FollowerListFragment2.this));
                }
            }

            @Override
            public Object invoke() {
                refresh();
                // Returning Unit.INSTANCE gives a non-null result, which RefreshCallback checks
                // after each call.
                return Unit.INSTANCE;
            }
        }

        // RefreshCallback adapts this Function0 to SwipeRefreshLayout's listener, so each pull
        // gesture runs refresh.
        refreshLayout.setOnRefreshListener(new RefreshCallback(new RefreshAction()));
        FollowPresenter presenter = getPresenter();
        if (presenter != null) {
            // The first request uses the initial page value, 0.
            presenter.loadFollowings(page);
        }


    }

    /**
     * A cached view is returned directly; on a miss, the view is searched under the fragment's
     * root and the result is stored.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null result is stored too, but it reads as a miss, so that id is searched again on
            // the next call.
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Static accessors that the anonymous load-more listener and the local RefreshAction use to
     * read and write page.
     */
    public static final int getPage(FollowerListFragment2 fragment) {
        return fragment.page;
    }

    public static final void setPage(FollowerListFragment2 fragment, int page) {
        fragment.page = page;
    }

    public FollowerListFragment2() {
        super(false);
    }


    public static final class Companion {

        /**
         * Builds a fragment with no arguments.
         */
        public final FollowerListFragment2 newInstance() {

            FollowerListFragment2 fragment = new FollowerListFragment2();
            return fragment;
        }
        private Companion()   {
        }

        /**
         * Only delegates to the private constructor; the static Companion field calls it with
         * null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
