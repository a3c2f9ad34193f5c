/*
 * View contract that receives a list of setting items and a list of recommended users.
 */
package app.presenter.view.profile;

import app.feed.model.SettingItem;
import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface SettingView extends BaseView {
    void showRecommend(List<User> list);

    void showSettings(List<? extends SettingItem> list);
}
