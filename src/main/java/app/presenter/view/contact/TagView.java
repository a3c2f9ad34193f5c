/*
 * View contract that receives a list of string tags and one User.
 */
package app.presenter.view.contact;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface TagView extends BaseView {
    void showTags(List<String> list);

    void showUser(User user);
}
