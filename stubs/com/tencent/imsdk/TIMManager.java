// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
// Part of an in-process IM service (see TIMLocalStore). Callbacks run on the calling thread.
package com.tencent.imsdk;

import com.tencent.qalsdk.service.QalService;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private volatile String loginUser;
    private TIMOfflinePushToken pushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    // No signature check: there is no IM server to verify userSig against
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            cb.onError(6017, "invalid identifier");
            return;
        }
        loginUser = identifier;
        QalService.context = QalService.currentApplication();
        cb.onSuccess();
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return TIMLocalStore.conversation(loginUser, type, peer);
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (loginUser == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        pushToken = token;
        cb.onSuccess();
    }

    String loginUser() {
        return loginUser;
    }
}
