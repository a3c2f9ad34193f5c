/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list: one layout plus the ids
 * of its loading, failed and end sub-layouts, which the base class switches between by load state.
 */
package com.gallarex.social.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.gallarex.social.R;

public final class ChatLoadMoreView extends LoadMoreView {
   @Override
   protected int getLoadEndViewId() {
      return R.id.mEndLayout;
   }

   @Override
   protected int getLoadFailViewId() {
      return R.id.mFailLayout;
   }

   @Override
   public int getLayoutId() {
      return R.layout.widget_load_more_chat;
   }

   @Override
   protected int getLoadingViewId() {
      return R.id.mLoadingLayout;
   }
}
