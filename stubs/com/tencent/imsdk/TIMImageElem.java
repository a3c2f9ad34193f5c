// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private String uuid = UUID.randomUUID().toString();
    private File stored;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // The sent image as held by the service; empty until the message is sent
    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (stored != null) list.add(new TIMImage(uuid, stored));
        return list;
    }

    @Override
    boolean upload() {
        stored = store(path, uuid);
        return stored != null;
    }

    @Override
    TIMElem copy() {
        TIMImageElem c = new TIMImageElem();
        c.path = path;
        c.uuid = uuid;
        c.stored = stored;
        return c;
    }

    @Override
    public String toString() {
        return "[image]";
    }
}
