/*
 * Shows a follower list as a paged RecyclerView with pull-to-refresh, loaded through
 * FollowPresenter.loadFollowers. onFirstVisible wires up the list and requests page 0. Results
 * arrive in showFollowers and failures in showError, and both stop the spinner. The page field is
 * shared by the load-more listener (which increments it before requesting), RefreshCallback (which
 * resets it to 0) and showError (which steps it back). Tapping a row opens UserActivity1 for that
 * user.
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
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.activity.user.UserActivity1;
import com.gallarex.social.view.adapter.FollowerAdapter;

import app.model.filter.User;
import app.presenter.FollowPresenter;
import app.presenter.view.UserListView;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FollowerListFragment extends BaseFragment<UserListView, FollowPresenter> implements UserListView, FollowerAdapter.FollowerClickListener {
   /**
    * Zero-based index of the last requested page; 0 makes showFollowers replace the rows, and
    * higher values append.
    */
   private int page;
   private FollowerAdapter followerAdapter;
   /**
    * Maps view ids to views for the current hierarchy; cleared in releaseView when the view is
    * destroyed.
    */
   private HashMap viewCache;
   public static final FollowerListFragment.Companion Companion = new FollowerListFragment.Companion();

   public FollowerListFragment() {
      super(false);
   }

   /**
    * Looks each id up once in getView() and caches it, returning null while getView() is null.
    * Callers cast and use the result, so they must run only while the view exists. A missing id is
    * cached as null and searched for again on the next call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_list_pingbi;
   }

   @Override
   protected FollowPresenter createPresenter() {
      return new FollowPresenter();
   }

   /**
    * Does nothing; results for this list arrive through showFollowers.
    */
   @Override
   public void showUsers(List<User> users) {
   }

   @Override
   protected void onFirstVisible() {
      // The adapter reports row taps back through onFollowerClick, since this fragment is its
      // listener.
      this.followerAdapter = new FollowerAdapter(R.layout.item_user_list, this);
      DividerItemDecoration divider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
      divider.setDrawable(
         ContextCompat.getDrawable(this.getContext(), R.drawable.ui_divider));
      ((RecyclerView)this.findCachedView(R.id.mList)).addItemDecoration(divider);
      RecyclerView list = (RecyclerView)this.findCachedView(R.id.mList);
      list.setItemAnimator(null);
      list = (RecyclerView)this.findCachedView(R.id.mList);
      list.setLayoutManager(new LinearLayoutManager(this.getContext()));
      list = (RecyclerView)this.findCachedView(R.id.mList);
      list.setAdapter(this.followerAdapter);
      this.followerAdapter.setEmptyView(R.layout.layout_emptyview, (RecyclerView)this.findCachedView(R.id.mList));
      this.followerAdapter.setLoadMoreView(new LoadMoreFooter());
      this.followerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
         @Override
         public final void onLoadMoreRequested() {
            // Advancing before the request makes showFollowers append, and showError steps back on
            // failure. Example: after page 0, the first load-more asks for page 1.
            ++FollowerListFragment.this.page;
            FollowPresenter presenter = FollowerListFragment.this.getPresenter();
            if (presenter != null) {
               presenter.loadFollowers(FollowerListFragment.this.page);
            }
         }
      }, (RecyclerView)this.findCachedView(R.id.mList));
      SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(R.id.mRefresh);
      // The spinner shows for the first request; showFollowers or showError hides it.
      refresh.setRefreshing(true);
      refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(R.id.mRefresh);
      // A pull resets page to 0 and reloads through RefreshCallback.
      refresh.setOnRefreshListener(new RefreshDelegateThree(new FollowerListFragment.RefreshCallback()));
      FollowPresenter presenter = this.getPresenter();
      if (presenter != null) {
         presenter.loadFollowers(this.page);
      }

   }

   @Override
   public void showFollowers(List<User> users) {
      // Page 0 replaces the rows and later pages append. An empty list calls loadMoreEnd so no
      // more pages are requested, while a non-empty one re-arms load-more. Example: page 2
      // returning [] ends paging.
      if (this.page == 0) {
         this.followerAdapter.setNewData(users);
      } else {
         this.followerAdapter.addData(users);
      }

      if (users.isEmpty()) {
         this.followerAdapter.loadMoreEnd();
      } else {
         this.followerAdapter.loadMoreComplete();
      }

      SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(R.id.mRefresh);
      refresh.setRefreshing(false);
   }

   @Override
   public void onFollowerClick(int position, User user) {
      // The position is not used; opens UserActivity1 for the tapped user, passing false.
      UserActivity1.Companion.start(this.getContext(), user, false);
   }

   @Override
   public void showError(Throwable error) {
      CommonUtilsKt.showToast(this, error.getMessage());
      // A failed load-more takes back its page, so a retry asks for the same page again.
      if (this.page > 0) {
         --this.page;
      }

      // Whichever request failed, the footer is marked failed and the spinner is hidden.
      this.followerAdapter.loadMoreFail();
      SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(R.id.mRefresh);
      refresh.setRefreshing(false);
   }

   @Override
   public void releaseView() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The cache is cleared after the base teardown, so a recreated view gets fresh lookups.
      this.releaseView();
   }

   public static final class Companion {
      public final FollowerListFragment newInstance() {
         return new FollowerListFragment();
      }

      private Companion() {
      }
   }

   /**
    * Zero-argument Kotlin function for RefreshDelegateThree; invoke reloads page 0 and returns
    * Unit.INSTANCE, as a Unit-returning Function0 must.
    */
   final class RefreshCallback extends Lambda implements Function0 {
      @Override
      public Object invoke() {
         this.refresh();

         return Unit.INSTANCE;
      }

      public final void refresh() {
         // Resetting to 0 makes showFollowers replace the list instead of appending to it.
         page = 0;
         FollowPresenter presenter = getPresenter();
         if (presenter != null) {
            presenter.loadFollowers(page);
         }
      }

      RefreshCallback() {
         super(0);
      }
   }
}
