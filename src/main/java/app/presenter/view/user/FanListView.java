/*
 * View contract that receives a list of users; UserPresenter sends it each block-list page.
 */
package app.presenter.view.user;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface FanListView extends BaseView {
    void showFans(List<User> list);
}
