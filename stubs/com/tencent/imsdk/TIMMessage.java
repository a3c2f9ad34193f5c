// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    final List<TIMElem> elems = new ArrayList<>();
    // Orders messages across conversations (a copy keeps its original's)
    long seq = SEQ.incrementAndGet();
    long timestamp = System.currentTimeMillis() / 1000;
    boolean self = true;
    // Identifier of the user who sent it (set on send)
    String sender;

    public TIMMessage() {
    }

    // 0 on success
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    // null when there is no element at index
    public TIMElem getElement(int index) {
        return index >= 0 && index < elems.size() ? elems.get(index) : null;
    }

    // Seconds
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    // The receiver's copy of a sent message
    TIMMessage copyForPeer() {
        TIMMessage c = new TIMMessage();
        for (TIMElem e : elems) c.elems.add(e.copy());
        c.seq = seq;
        c.timestamp = timestamp;
        c.self = false;
        c.sender = sender;
        return c;
    }

    @Override
    public String toString() {
        return "TIMMessage{self=" + self + ", time=" + timestamp + ", elems=" + elems + "}";
    }
}
