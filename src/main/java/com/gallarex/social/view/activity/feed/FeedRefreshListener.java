package com.gallarex.social.view.activity.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards each swipe-to-refresh gesture to the action given at construction. The action's result
 * is passed to Intrinsics.checkNotNullExpressionValue and otherwise discarded.
 */
public final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    private final Function0 action;
  @Override
  public final void onRefresh()
  {
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(), "invoke(...)");
  }
    public FeedRefreshListener(Function0 action){
        super();
        this.action = action;
  }

}
