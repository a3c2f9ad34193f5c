// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private String uuid = UUID.randomUUID().toString();
    private File stored;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // In seconds
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    // "Downloads" the clip: copies the service's copy to path, then reports on this thread
    public void getSoundToFile(String path, TIMCallBack cb) {
        download(stored, path, cb);
    }

    @Override
    boolean upload() {
        stored = store(path, uuid);
        return stored != null;
    }

    @Override
    TIMElem copy() {
        TIMSoundElem c = new TIMSoundElem();
        c.path = path;
        c.duration = duration;
        c.uuid = uuid;
        c.stored = stored;
        return c;
    }

    @Override
    public String toString() {
        return "[sound " + duration + "s]";
    }
}
