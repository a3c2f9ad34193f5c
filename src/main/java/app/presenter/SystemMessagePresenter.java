/*
 * Shows messages of the system notification conversation in a ChatView and marks conversations
 * read. The peer id of that conversation comes from the Config stored by ConfigCallback, so
 * loadMessages relies on an earlier config fetch having saved one.
 */
package app.presenter;

import app.config.Config;
import app.presenter.view.ChatView;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.internal.AppConfigStore;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class SystemMessagePresenter extends BasePresenter<ChatView> {
    /**
     * Loads up to 20 local messages anchored at msg; errors are ignored and the view receives
     * nothing.
     */
    public void loadMessages(@NotNull TIMMessage msg) {
        // The system notification account comes from the stored app config.
        Config config = AppConfigStore.INSTANCE.readConfig();
        Config.NotifyConfig im;
        String notification;
        // If no config is stored or it has no im section, notification stays null and is still
        // used as the peer id.
        if (config != null && (im = config.getIm()) != null) {
            notification = im.getNotification();
        } else {
            notification = null;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, notification);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // The raw cast lets this wildcard-typed callback be passed where the SDK expects a
        // callback for List<TIMMessage>.
        ext.getLocalMessage(20, msg, (TIMValueCallBack) new TIMValueCallBack<List<? extends TIMMessage>>() {
            @Override
            public void onError(int i, @NotNull String s) {
            }

            @Override
            public void onSuccess(@NotNull List<? extends TIMMessage> messages) {
                ChatView view = getView();
                if (view != null) {
                    view.showChatMessages(messages);
                }
            }
        });
    }

    public void markRead(@Nullable String id) {
        // A null id returns before any conversation lookup; success posts a contact-update event
        // through SystemMarkReadCallback.
        if (id == null) return;
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.setReadMessage(null, new SystemMarkReadCallback());
    }
}
