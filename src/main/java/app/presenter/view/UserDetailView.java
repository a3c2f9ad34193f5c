/*
 * View contract that shows one User and signals when loading completes.
 */
package app.presenter.view;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

public interface UserDetailView extends BaseView {
    void onLoadComplete();

    void showUser(User user);
}
