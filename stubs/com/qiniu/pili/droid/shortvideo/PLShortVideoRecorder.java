// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo), which is not served from a Maven registry.
// A device stand-in: there is no camera, so a section "records" for real time on the main looper and
// saving writes a small placeholder file (the section lengths, no frames) at the configured path.
// Listener calls run on the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Long> sections = new ArrayList<>();
    private PLCameraSetting camera;
    private PLRecordSetting record;
    private PLRecordStateListener listener;
    private boolean recording;
    private long sectionStart;
    private final Runnable maxReached = () -> {
        endSection();
        if (listener != null) listener.onRecordCompleted();
    };

    public PLShortVideoRecorder() {
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.camera = cameraSetting;
        this.record = recordSetting;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.listener = listener;
    }

    // Opens the "camera": reports onReady
    public void resume() {
        if (record == null) return;
        main.post(() -> {
            if (listener != null) listener.onReady();
        });
    }

    // Stops a running section, as the real recorder does when the screen goes away
    public void pause() {
        endSection();
    }

    public void switchCamera() {
        if (camera == null) return;
        camera.setCameraId(camera.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
    }

    // Starts a section; it ends by itself when the total reaches maxRecordDuration
    public boolean beginSection() {
        long left = record == null ? 0 : record.getMaxRecordDuration() - total();
        if (recording || left <= 0) return false;
        recording = true;
        sectionStart = SystemClock.uptimeMillis();
        if (listener != null) listener.onRecordStarted();
        main.postDelayed(maxReached, left);
        return true;
    }

    // Joins the sections into videoFilepath
    public void concatSections(PLVideoSaveListener saveListener) {
        main.post(() -> {
            if (sections.isEmpty() || record == null || record.getVideoFilepath() == null) {
                saveListener.onSaveVideoFailed(-1);
                return;
            }
            File out = new File(record.getVideoFilepath());
            try {
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                java.nio.file.Files.writeString(out.toPath(), "sections(ms): " + sections);
            } catch (IOException e) {
                saveListener.onSaveVideoFailed(-1);
                return;
            }
            saveListener.onProgressUpdate(1f);
            saveListener.onSaveVideoSuccess(out.getAbsolutePath());
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        recording = false;
        listener = null;
    }

    private void endSection() {
        if (!recording) return;
        main.removeCallbacks(maxReached);
        recording = false;
        long max = record.getMaxRecordDuration();
        long length = Math.min(SystemClock.uptimeMillis() - sectionStart, max - total());
        sections.add(length);
        if (listener != null) {
            listener.onRecordStopped();
            listener.onSectionIncreased(length, total(), sections.size());
        }
    }

    private long total() {
        long sum = 0;
        for (long s : sections) sum += s;
        return sum;
    }
}
