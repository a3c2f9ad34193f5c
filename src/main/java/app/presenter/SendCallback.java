/*
 * TIM callback for ChatPresenter.sendMessage that posts ACTION_CONTACT_UPDATE on the event bus
 * after every send, on success and on error alike, so listeners refresh whatever the outcome.
 */
package app.presenter;

import app.feed.model.Event.EventAction;
import com.gallarex.social.common.internal.EventBusHelper;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public final class SendCallback implements TIMValueCallBack<TIMMessage> {

    SendCallback() {
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_CONTACT_UPDATE);
    }

    @Override
    public void onError(int code, String e) {
        EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_CONTACT_UPDATE);
    }
}
