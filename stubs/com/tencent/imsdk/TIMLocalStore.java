// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
// The in-process IM service behind the TIM* stand-ins: every user who logs in inside this JVM shares
// this store, so a message sent to peer "XY2" lands in XY2's conversation with the sender.
// Not an SDK class; used only by the stand-ins.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TIMLocalStore {
    // owner identifier -> "type/peer" -> conversation
    private static final Map<String, Map<String, TIMConversation>> STORE = new LinkedHashMap<>();
    // owner identifier -> received messages not yet handed to a message listener
    private static final Map<String, List<TIMMessage>> NEW = new LinkedHashMap<>();

    private TIMLocalStore() {
    }

    static synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = STORE.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        return own.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(owner, type, peer));
    }

    // The logged-in user's conversations that hold messages, latest activity first
    public static synchronized List<TIMConversation> conversations() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> own = STORE.get(TIMManager.getInstance().loginUser());
        if (own != null) {
            for (TIMConversation c : own.values()) {
                if (!c.messages.isEmpty()) list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(last(b).seq, last(a).seq));
        return list;
    }

    // Drops the logged-in user's conversation with peer and its messages; true when it existed
    public static synchronized boolean delete(TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = STORE.get(TIMManager.getInstance().loginUser());
        TIMConversation c = own == null ? null : own.remove(type + "/" + peer);
        if (c == null) return false;
        c.messages.clear();
        return true;
    }

    // Stores msg in the sender's conversation and a copy in the peer's conversation with the sender
    static void send(TIMConversation from, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String owner = from.owner;
        if (owner == null || !owner.equals(TIMManager.getInstance().loginUser())) {
            cb.onError(6014, "not logged in");
            return;
        }
        for (TIMElem e : msg.elems) {
            if (!e.upload()) {
                cb.onError(6004, "file not found");
                return;
            }
        }
        synchronized (TIMLocalStore.class) {
            msg.self = true;
            msg.sender = owner;
            msg.timestamp = System.currentTimeMillis() / 1000;
            from.messages.add(msg);
            if (!owner.equals(from.peer)) {
                TIMMessage copy = msg.copyForPeer();
                conversation(from.peer, from.type, owner).messages.add(copy);
                NEW.computeIfAbsent(from.peer, k -> new ArrayList<>()).add(copy);
            }
        }
        cb.onSuccess(msg);
        TIMManager.getInstance().pushNew();
    }

    // A text notice from a system account (peer, e.g. "sys_follow") in owner's conversation with it, as
    // the IM server delivers the backend's notices; message listeners hear of it on the main thread.
    public static void notice(String peer, String owner, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.self = false;
        msg.sender = peer;
        synchronized (TIMLocalStore.class) {
            conversation(owner, TIMConversationType.C2C, peer).messages.add(msg);
            NEW.computeIfAbsent(owner, k -> new ArrayList<>()).add(msg);
        }
        new Handler(Looper.getMainLooper()).post(() -> TIMManager.getInstance().pushNew());
    }

    static synchronized List<TIMMessage> takeNew(String owner) {
        List<TIMMessage> list = owner == null ? null : NEW.remove(owner);
        return list == null ? new ArrayList<>() : list;
    }

    // Newest first: up to count messages older than last (all messages when last is null)
    public static synchronized List<TIMMessage> localMessages(TIMConversation c, int count, TIMMessage last) {
        List<TIMMessage> list = new ArrayList<>();
        for (int i = c.messages.size() - 1; i >= 0 && list.size() < count; i--) {
            TIMMessage m = c.messages.get(i);
            if (last == null || m.seq < last.seq) list.add(m);
        }
        return list;
    }

    // Marks the peer's messages read up to msg (all of them when msg is null)
    public static synchronized void setRead(TIMConversation c, TIMMessage msg) {
        c.readSeq = msg != null ? msg.seq : c.messages.isEmpty() ? c.readSeq : last(c).seq;
    }

    public static synchronized long unread(TIMConversation c) {
        long n = 0;
        for (TIMMessage m : c.messages) {
            if (!m.self && m.seq > c.readSeq) n++;
        }
        return n;
    }

    private static TIMMessage last(TIMConversation c) {
        return c.messages.get(c.messages.size() - 1);
    }
}
