/*
 * TIM callback for ChatPresenter.markRead: a successful read mark posts ACTION_CONTACT_UPDATE on
 * the event bus, and an error posts nothing.
 */
package app.presenter;

import app.feed.model.Event.EventAction;
import com.gallarex.social.common.internal.EventBusHelper;
import com.tencent.imsdk.TIMCallBack;

public final class ReadCallback implements TIMCallBack {

    ReadCallback() {
    }

    @Override
    public void onError(int code, String e) {

    }

    @Override
    public void onSuccess() {
        EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_CONTACT_UPDATE);
    }
}
