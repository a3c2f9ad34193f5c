/*
 * View contract that receives a list of member users.
 */
package app.presenter.view.profile;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface MemberView extends BaseView {
    void showMembers(List<User> list);
}
