// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

import java.util.List;

// New messages for the logged-in user: those that arrive while logged in, and at login those that
// arrived while away. Returning true stops later listeners.
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
