/*
 * View contract that receives the list of users to display.
 */
package app.presenter.view.user;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface UserSearchView extends BaseView {
    void showUsers(List<User> list);
}
