// Stand-in for the Qiniu player (PLDroidPlayer), which is not served from a Maven registry.
// A FrameLayout that plays the stream with the platform MediaPlayer (sound only: it has no surface).
// A source the player cannot open is reported in the log, as the real view reports it to its error
// listener, instead of throwing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class PLVideoView extends FrameLayout {
    private MediaPlayer player;
    private int displayAspectRatio;
    private boolean looping;
    private boolean prepared;
    private boolean startWhenPrepared;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setDisplayAspectRatio(int ratio) {
        this.displayAspectRatio = ratio;
        requestLayout();
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setVideoPath(String path) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (startWhenPrepared) mp.start();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                Log.e("PLVideoView", "playback error " + what + "/" + extra);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("PLVideoView", "cannot open " + path, e);
            release();
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (player != null && prepared) player.start();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        release();
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
    }
}
