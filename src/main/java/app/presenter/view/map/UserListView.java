/*
 * View contract that receives a list of users and a separate total count.
 */
package app.presenter.view.map;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface UserListView extends BaseView {
    void showTotal(int total);

    void showUserList(List<User> list);
}
