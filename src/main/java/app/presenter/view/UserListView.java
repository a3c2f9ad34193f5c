/*
 * View contract that receives two User lists: one of followers and one of users in general.
 */
package app.presenter.view;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface UserListView extends BaseView {
    void showFollowers(List<User> list);

    void showUsers(List<User> list);
}
