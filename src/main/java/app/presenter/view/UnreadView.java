/*
 * View contract that takes a refreshing-indicator state and an unread count.
 */
package app.presenter.view;

import com.gallarex.social.common.d.BaseView;

public interface UnreadView extends BaseView {
    void setRefreshing(boolean refreshing);

    void showUnread(int count);
}
