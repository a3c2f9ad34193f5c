/*
 * View contract that receives one User to display.
 */
package app.presenter.view.user;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

public interface UserCardView extends BaseView {
    void showUser(User user);
}
