// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
// Part of an in-process IM service (see TIMLocalStore). Callbacks run on the calling thread.
package com.tencent.imsdk;

import com.tencent.qalsdk.service.QalService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private volatile String loginUser;
    private TIMOfflinePushToken pushToken;
    private final CopyOnWriteArrayList<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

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
        pushNew();
    }

    // A listener already added is not added twice
    public void addMessageListener(TIMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    // Hands the logged-in user's undelivered messages to the listeners
    void pushNew() {
        List<TIMMessage> msgs = TIMLocalStore.takeNew(loginUser);
        if (msgs.isEmpty()) return;
        for (TIMMessageListener l : listeners) {
            if (l.onNewMessages(msgs)) break;
        }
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
