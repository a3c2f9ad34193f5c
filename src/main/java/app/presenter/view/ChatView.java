/*
 * View contract that receives a list of TIMMessage chat messages to display.
 */
package app.presenter.view;

import com.gallarex.social.common.d.BaseView;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ChatView extends BaseView {
    void showChatMessages(List<? extends TIMMessage> list);
}
