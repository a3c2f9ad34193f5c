/*
 * Posts a contact-update event on the app event bus whenever the SDK reports a conversation marked
 * read.
 */
package app.presenter

import app.feed.model.Event.EventAction
import com.gallarex.social.common.internal.EventBusHelper
import com.tencent.imsdk.TIMCallBack

class MarkAllReadCallback : TIMCallBack {

    override fun onError(code: Int, desc: String?) {

    }

    override fun onSuccess() {
        EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_CONTACT_UPDATE)
    }
}
