/*
 * View contract that receives a list of Feed items as comments, and a User.
 */
package app.presenter.view.profile;

import app.feed.model.Feed;
import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface CommentView extends BaseView {
    void showComments(List<Feed> list);

    void showUser(User user);
}
