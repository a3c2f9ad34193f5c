// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo), which is not served from a Maven registry.
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;

// A recorded audio/video file; the duration is read from its metadata (0 when it cannot be read).
public class PLMediaFile {
    private final String filepath;
    private final long durationMs;

    public PLMediaFile(String filepath) {
        this.filepath = filepath;
        this.durationMs = readDuration(filepath);
    }

    public String getFilepath() {
        return filepath;
    }

    public long getDurationMs() {
        return durationMs;
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
