package com.gallarex.social.view.activity.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import i.z.c.Function0;
import i.z.d.Intrinsics;

/**
 * Forwards each swipe-to-refresh gesture to the action given at construction. The action's result
 * is passed to Intrinsics.b and otherwise discarded.
 */
public final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    private final Function0 action;
  @Override
  public final void onRefresh()
  {
        Intrinsics.b(this.action.invoke(), "invoke(...)");
  }
    public FeedRefreshListener(Function0 action){
        super();
        this.action = action;
  }

}
