/*
 * Shows a paged, pull-to-refresh list loaded through loadBlockList and lets a row be removed,
 * which asks the presenter to unblock that user. onFirstVisible builds the adapter and list, wires
 * load-more and refresh, and starts the first load. The presenter answers through showFans or
 * showError. The page counter is the shared state: load-more raises it, refresh resets it to 0, a
 * failure lowers it, and showFans reads it to choose between replacing and appending rows.
 * Event-bus handlers keep rows in step by user id. Every method that touches the adapter needs
 * onFirstVisible to have run first, or it throws.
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
import com.gallarex.social.common.d.BaseFragment;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.adapter.BlockAdapter;
import com.gallarex.social.view.fragment.BlockListFragment.Companion.TabType;

import com.gallarex.social.R;
import app.feed.model.UserBlockEvent;
import app.feed.model.UserUpdateEvent;
import app.model.filter.User;
import app.presenter.UserPresenter;
import app.presenter.view.user.FanListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.Subscribe;

public final class BlockListFragment2 extends BaseFragment<FanListView, UserPresenter> implements FanListView, BlockAdapter.ItemActionListener {
   private BlockAdapter adapter;
   /**
    * Zero-based index of the last page requested from loadBlockList, starting at 0. At 0 showFans
    * replaces the rows; above 0 it appends them.
    */
   private int page;
   /**
    * Maps a view id to the View found for it. findCachedView creates it on first lookup, and
    * releaseView empties it when the view is destroyed.
    */
   private HashMap viewCache;
   public static final BlockListFragment2.Factory factory = new BlockListFragment2.Factory(null);

   public BlockListFragment2() {
      super(true);
   }

   public static final int access$getPage$p(BlockListFragment2 fragment) {
      return fragment.page;
   }

   public static final void access$setPage$p(BlockListFragment2 fragment, int page) {
      fragment.page = page;
   }

   /**
    * Returns the cached View for an id, or searches the current root view on a miss and caches
    * that result. With no root view yet it returns null and caches nothing. A null search result
    * is stored but still counts as a miss next time, because get returns null.
    */
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected UserPresenter createPresenter() {
      return new UserPresenter();
   }

   @Override
   public void showFans(List<User> users) {
      Intrinsics.checkNotNullParameter(users, "users");
      // Page 0 comes from the first load or a pull-to-refresh, so old rows are dropped. For
      // example, page 2 appends to the rows that pages 0 and 1 showed.
      if(this.page == 0) {
         BaseQuickAdapter adapter = this.adapter;
         if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         }

         adapter.setNewData(users);
      } else {
         BaseQuickAdapter adapter = this.adapter;
         if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         }

         adapter.addData(users);
      }

      // An empty page ends paging through loadMoreEnd. Otherwise loadMoreComplete lets the next
      // scroll to the end request another page.
      if(users.isEmpty()) {
         BaseQuickAdapter adapter = this.adapter;
         if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         }

         adapter.loadMoreEnd();
      } else {
         BaseQuickAdapter adapter = this.adapter;
         if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
         }

         adapter.loadMoreComplete();
      }

      // Hides the refresh spinner, which onFirstVisible or a pull-to-refresh turned on, whether or
      // not the page had rows.
      SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(R.id.mRefresh);
      Intrinsics.checkNotNullExpressionValue(refresh, "mRefresh");
      refresh.setRefreshing(false);
   }

   @Override
   public void onUserClick(int position, User user) {
      Intrinsics.checkNotNullParameter(user, "user");
   }

   @Override
   public void showError(Throwable error) {
      Intrinsics.checkNotNullParameter(error, "error");
      CommonUtilsKt.showToast(this, error.getMessage());
      BaseQuickAdapter adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      // A failed load-more takes back its page, so a retry asks for the same page again.
      if(this.page > 0) {
         // For example, load-more raised page from 1 to 2 and that request failed: page returns to
         // 1, and the next load-more raises it to 2 again. A failed first load stays at 0.
         --this.page;
      }

      // Marks the load-more as failed even when page 0 failed, then hides the spinner as showFans
      // does.
      adapter.loadMoreFail();
      SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(R.id.mRefresh);
      Intrinsics.checkNotNullExpressionValue(refresh, "mRefresh");
      refresh.setRefreshing(false);
   }

   @Override
   public void onFollowClick(int position, User user) {
      Intrinsics.checkNotNullParameter(user, "user");
   }

   @Override
   public void onDeleteClick(int position, User user) {
      Intrinsics.checkNotNullParameter(user, "user");
      BaseQuickAdapter adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      adapter.remove(position);
      UserPresenter presenter = this.getPresenter();
      if(presenter != null) {
         presenter.unblockUser(this.getContext(), user);
      }

   }

   @Override
   public void releaseView() {
      // Empties the view cache so that lookups after the view is recreated search the new layout
      // instead of returning views from the destroyed one.
      HashMap viewCache = this.viewCache;
      if(viewCache != null) {
         viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.releaseView();
   }

   @Subscribe
   public final void onUserBlockEvent(UserBlockEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      BaseQuickAdapter adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      Iterable data = adapter.getData();
      Intrinsics.checkNotNullExpressionValue(data, "mAdapter.data");
      Iterator iterator = data.iterator();

      int index;
      for(index = 0; iterator.hasNext(); ++index) {
         if(((User)iterator.next()).getId() == event.getUser().getId()) {
            BaseQuickAdapter current = this.adapter;
            if(current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            current.remove(index);
            // The list was modified, so iterating further is not safe.
            break;
         }
      }

   }

   @Subscribe
   public final void onUserUpdateEvent(UserUpdateEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      BaseQuickAdapter adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      Iterable data = adapter.getData();
      Intrinsics.checkNotNullExpressionValue(data, "mAdapter.data");
      Iterator iterator = data.iterator();

      int index;
      for(index = 0; iterator.hasNext(); ++index) {
         if(((User)iterator.next()).getId() == event.getUser().getId()) {
            BaseQuickAdapter current = this.adapter;
            if(current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            current.setData(index, event.getUser());
         }
      }

   }

   @Override
   protected int getLayoutId() {
      // This layout must hold the mList and mRefresh views that onFirstVisible, showFans and
      // showError look up.
      return com.gallarex.social.R.layout.fragment_list_pingbi;
   }

   @Override
   protected void onFirstVisible() {
      this.adapter = new BlockAdapter(com.gallarex.social.R.layout.item_user_list, this, TabType.BLOCK);
      DividerItemDecoration divider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
      Context context = this.getContext();
      Drawable drawable;
      if(context != null) {
         drawable = ContextCompat.getDrawable(context, com.gallarex.social.R.drawable.ui_divider);
      } else {
         drawable = null;
      }

      // A missing context or drawable throws NullPointerException here, before the list is wired.
      if(drawable == null) {
         Intrinsics.throwNpe();
      }

      divider.setDrawable(drawable);
      int listId = R.id.mList;
      ((RecyclerView)this.findCachedView(listId)).addItemDecoration(divider);
      RecyclerView list = (RecyclerView)this.findCachedView(listId);
      Intrinsics.checkNotNullExpressionValue(list, "mList");
      // With no item animator, removals and in-place replacements redraw without animation.
      list.setItemAnimator(null);
      list = (RecyclerView)this.findCachedView(listId);
      Intrinsics.checkNotNullExpressionValue(list, "mList");
      list.setLayoutManager(new LinearLayoutManager(this.getContext()));
      list = (RecyclerView)this.findCachedView(listId);
      Intrinsics.checkNotNullExpressionValue(list, "mList");
      BaseQuickAdapter adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      list.setAdapter(adapter);
      adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      adapter.setEmptyView(com.gallarex.social.R.layout.layout_emptyview, (RecyclerView)this.findCachedView(listId));
      adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      adapter.setLoadMoreView(new LoadMoreFooter());
      adapter = this.adapter;
      if(adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }

      adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
         @Override
         public final void onLoadMoreRequested() {
            BlockListFragment2 fragment = BlockListFragment2.this;
            // Page is raised before the request, so it always names the last page asked for. For
            // example, after the first load at 0, the first load-more requests page 1.
            BlockListFragment2.access$setPage$p(fragment, BlockListFragment2.access$getPage$p(fragment) + 1);
            UserPresenter presenter = BlockListFragment2.this.getPresenter();
            if(presenter != null) {
               presenter.loadBlockList(BlockListFragment2.access$getPage$p(BlockListFragment2.this));
            }

         }
      }, (RecyclerView)this.findCachedView(listId));
      int refreshId = R.id.mRefresh;
      SwipeRefreshLayout refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(refreshId);
      Intrinsics.checkNotNullExpressionValue(refresh, "mRefresh");
      refresh.setRefreshing(true);
      refresh = (com.gallarex.social.common.widget.SwipeRefreshLayout)this.findCachedView(refreshId);
      Intrinsics.checkNotNullExpressionValue(refresh, "mRefresh");

      // Pull-to-refresh: go back to the first page and reload.
      final class ReloadFirstPageAction extends Lambda implements Function0 {
         ReloadFirstPageAction() {
            super(0);
         }

         public final void reloadFirstPage() {
            // Resetting page to 0 makes showFans replace the rows instead of appending to them.
            BlockListFragment2.access$setPage$p(BlockListFragment2.this, 0);
            UserPresenter presenter = BlockListFragment2.this.getPresenter();
            if(presenter != null) {
               presenter.loadBlockList(BlockListFragment2.access$getPage$p(BlockListFragment2.this));
            }

         }

         @Override
         public Object invoke() {
            reloadFirstPage();
            return Unit.INSTANCE;
         }
      }
      ReloadFirstPageAction reloadAction = new ReloadFirstPageAction();
      refresh.setOnRefreshListener(new FragmentRefreshListener(reloadAction));
      UserPresenter presenter = this.getPresenter();
      if(presenter != null) {
         // The first load uses page, which is 0 on a fresh fragment, so its rows replace the
         // adapter's empty data.
         presenter.loadBlockList(this.page);
      }

   }

   public static final class Factory {
      private Factory() {
      }

      public final BlockListFragment2 create() {
         return new BlockListFragment2();
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
