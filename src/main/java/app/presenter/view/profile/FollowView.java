/*
 * View contract that receives a User together with an int follow state.
 */
package app.presenter.view.profile;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

public interface FollowView extends BaseView {
    void showFollowState(User user, int state);
}
