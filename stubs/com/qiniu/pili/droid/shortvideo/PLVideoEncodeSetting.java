// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo), which is not served from a Maven registry.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

/**
 * Holds encoding options, starting at bitrate 1000 × 1024 = 1,024,000, 30 fps, quality priority
 * and 480p; the Context argument goes unused.
 */
public class PLVideoEncodeSetting {
    public enum BitrateMode { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum VIDEO_ENCODING_SIZE_LEVEL { VIDEO_ENCODING_SIZE_LEVEL_480P_1, VIDEO_ENCODING_SIZE_LEVEL_720P_3 }

    private boolean hwCodecEnabled;
    private int encodingBitrate = 1000 * 1024;
    private int encodingFps = 30;
    private BitrateMode encodingBitrateMode = BitrateMode.QUALITY_PRIORITY;
    private VIDEO_ENCODING_SIZE_LEVEL encodingSizeLevel = VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setHWCodecEnabled(boolean enabled) {
        this.hwCodecEnabled = enabled;
    }

    public int getEncodingBitrate() {
        return encodingBitrate;
    }

    public void setEncodingBitrate(int bitrate) {
        this.encodingBitrate = bitrate;
    }

    public int getEncodingFps() {
        return encodingFps;
    }

    public void setEncodingFps(int fps) {
        this.encodingFps = fps;
    }

    public BitrateMode getEncodingBitrateMode() {
        return encodingBitrateMode;
    }

    public void setEncodingBitrateMode(BitrateMode mode) {
        this.encodingBitrateMode = mode;
    }

    public VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel() {
        return encodingSizeLevel;
    }

    public void setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL level) {
        this.encodingSizeLevel = level;
    }
}
