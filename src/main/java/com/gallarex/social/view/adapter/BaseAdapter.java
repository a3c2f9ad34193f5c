/*
 * Gives list adapters built on BaseQuickAdapter one shared slot for an OnItemActionListener. That
 * listener receives user, feed, topic and follow actions together with the row position.
 * Subclasses read it through getListener when wiring clicks, and screens supply it through
 * setListener.
 */
package com.gallarex.social.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.feed.model.Feed;
import app.feed.Topic;
import app.model.filter.User;

public abstract class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * Null until setListener is called, so callers of getListener must handle null.
     */
    private OnItemActionListener listener;

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public final OnItemActionListener getListener() {
        return listener;
    }

    public final void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback takes the row position first, then the user, feed, topic or other object the
     * action is about.
     */
    public interface OnItemActionListener {
        void onUserAvatarClick(int pos, User user);

        void onSayHiClick(int pos, User user);

        void onUserItemClick(int pos, User user);

        void onFeedMenuClick(int pos, Feed ele);

        void onFeedCommentClick(int pos, Feed ele);

        void onUserVideoClick(int pos, User user);

        void onFeedContentClick(int pos, Feed ele);

        void onFeedItemClick(int pos, Feed ele);

        void onFeedThumbClick(int pos, Feed ele);

        void onTopicItemClick(int pos, Topic ele, boolean returnResult);

        void onFollowClick(int pos, Object obj);

        final class ActionListenerDefaults {
            /**
             * The body is empty, so calling this has no effect.
             */
            public static void onUserDefault(OnItemActionListener actionListener, int pos, User user) {
            }
        }
    }
}
