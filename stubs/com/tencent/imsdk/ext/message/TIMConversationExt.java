// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMLocalStore;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    // Newest first: up to count stored messages older than lastMsg (from the newest when null)
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        cb.onSuccess(TIMLocalStore.localMessages(conversation, count, lastMsg));
    }

    // Marks the peer's messages read up to msg, or all of them when msg is null
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        TIMLocalStore.setRead(conversation, msg);
        cb.onSuccess();
    }

    public long getUnreadMessageNum() {
        return TIMLocalStore.unread(conversation);
    }
}
