// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

import java.io.File;

public class TIMImage {
    private final String uuid;
    private final File stored;

    TIMImage(String uuid, File stored) {
        this.uuid = uuid;
        this.stored = stored;
    }

    public String getUuid() {
        return uuid;
    }

    // "Downloads" the image: copies the service's copy to path, then reports on this thread
    public void getImage(String path, TIMCallBack cb) {
        TIMElem.download(stored, path, cb);
    }
}
