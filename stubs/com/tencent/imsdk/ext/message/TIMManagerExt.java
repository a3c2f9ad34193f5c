// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMLocalStore;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    // The logged-in user's conversations that hold messages, latest activity first
    public List<TIMConversation> getConversationList() {
        return TIMLocalStore.conversations();
    }

    // true when the conversation existed
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMLocalStore.delete(type, peer);
    }
}
