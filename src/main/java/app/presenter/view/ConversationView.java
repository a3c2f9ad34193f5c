/*
 * View contract that receives conversations, each a map from TIMConversation to User, plus a
 * single peer user.
 */
package app.presenter.view;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;
import com.tencent.imsdk.TIMConversation;

import java.util.List;
import java.util.Map;

public interface ConversationView extends BaseView {
    void showConversations(List<? extends Map<TIMConversation, User>> list);

    void showPeer(User user);
}
