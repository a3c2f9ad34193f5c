// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// One part of a message. Media parts keep their local path; on send the service keeps its own copy
// of the file (the "upload"), which receivers fetch with getImage / getSoundToFile.
public abstract class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    // The copy the receiver's conversation gets
    abstract TIMElem copy();

    // Stores the media file on send; false when the local file is missing
    boolean upload() {
        return true;
    }

    static File store(String path, String uuid) {
        if (path == null || !new File(path).isFile()) return null;
        File dir = new File(System.getProperty("java.io.tmpdir"), "tim-stand-in");
        dir.mkdirs();
        File stored = new File(dir, uuid);
        try {
            Files.copy(new File(path).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return stored;
        } catch (IOException e) {
            return null;
        }
    }

    static void download(File stored, String path, TIMCallBack cb) {
        if (stored == null || !stored.isFile()) {
            cb.onError(6004, "file not found");
            return;
        }
        try {
            File target = new File(path);
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            Files.copy(stored.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            cb.onError(6004, e.toString());
            return;
        }
        cb.onSuccess();
    }
}
