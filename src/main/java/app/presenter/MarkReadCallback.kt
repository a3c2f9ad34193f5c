package app.presenter

import app.feed.model.Event.EventAction
import com.gallarex.social.common.internal.EventBusHelper
import com.tencent.imsdk.TIMCallBack

class MarkReadCallback : TIMCallBack {

    override fun onError(code: Int, desc: String?) {

    }

    /**
     * Listeners refresh contacts after this conversation is marked read.
     */
    override fun onSuccess() {
        EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_CONTACT_UPDATE)
    }
}
