/*
 * Connects a one-to-one chat screen to the IM SDK, the server API and Android's audio classes, and
 * reports results to a TimelineView. History, sending and read marks each look up a C2C
 * conversation by peer id on every call. Sending and marking read hand off to SendCallback and
 * ReadCallback, which post a contact-update event and never touch the view. Voice recording and
 * playback keep their state in fields across calls, so recordVoice needs a start call before its
 * stop call. playVoice's listeners read voiceView at the moment they fire.
 */
package app.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gallarex.social.R;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import app.config.Response;
import app.presenter.view.TimelineView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.functions.Action1;

import java.io.File;
import java.util.List;

/**
 * Presenter for a one-to-one chat. It loads history, checks outgoing text with the server, and
 * records and plays voice clips. It holds one recorder and one player in fields, and each start
 * call overwrites them (a new clip releases the previous player first).
 */
public final class ChatPresenter extends BasePresenter<TimelineView> {
    /**
     * Recorder of the clip in progress; set on start and released and nulled on stop, so it is
     * null between recordings.
     */
    private MediaRecorder recorder;
    /**
     * Target file of the current recording; the stop branch reads it and then nulls it, whether
     * the clip is kept or deleted.
     */
    private File audioFile;
    /**
     * Player of the current clip; it stays allocated after playback completes and is released only
     * by the next start or a stop.
     */
    private MediaPlayer player;
    /**
     * Icon animated for the current clip; both player listeners read this field when they fire,
     * not the value it held when they were registered.
     */
    private ImageView voiceView;
    private Animation voiceAnimation;

    public void loadHistory(@NotNull String id, @Nullable final TIMMessage lastMsg) {
        // Requests up to 20 messages from the local store, anchored at lastMsg; success goes to
        // showMessages, and on error the view receives nothing.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.getLocalMessage(20, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // The callback is asynchronous and the view may be detached by then, so a null
                // view just drops the result.
                TimelineView view = ChatPresenter.this.getView();
                if (view != null) {
                    view.showMessages(timMessages);
                }
            }
        });
    }

    /**
     * Sends content for toid to the server check; the response code goes to showCount and any
     * failure to showError.
     */
    public void checkChat(long fromid, long toid, @NotNull String content) {
        rx.Observable result = CommonUtilsKt.mapResponseAndSchedule(
                (rx.Observable) ApiClient.instance.getApiServiceBackup().checkChat(toid, content), false);
        // When mapResponseAndSchedule returns null, nothing is subscribed and neither view
        // callback runs.
        if (result != null) {
            result.subscribe(
                    new Action1<Response>() {
                        @Override
                        public final void call(Response response) {
                            TimelineView view = ChatPresenter.this.getView();
                            if (view != null) {
                                view.showCount(response.getCode());
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public final void call(final Throwable it) {
                            BaseView view = ChatPresenter.this.getView();
                            if (view != null) {
                                view.showError(it);
                            }
                        }
                    }
            );
        }
    }

    /**
     * With startRecord true, starts a new recording into the app files directory, named by the
     * current millis, e.g. "1700000000000.amr". With startRecord false, releases the recorder.
     * Then cancel deletes the file; otherwise the file's path and duration go to showVoiceClip.
     */
    public void recordVoice(@NotNull Context context, boolean startRecord, boolean cancel) {
        // Catching Throwable and rethrowing it through sneakyThrow lets the checked IOException
        // from prepare, and any runtime failure, reach the caller unchanged although the method
        // declares no throws clause.
        try {
            if (startRecord) {
                String path = context.getFilesDir() + "/" + System.currentTimeMillis() + ".amr";
                audioFile = new File(path);
                recorder = new MediaRecorder();
                MediaRecorder mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    // MediaRecorder requires this order: audio source, then output format, then
                    // output file and encoder, then prepare, then start; calling them out of order
                    // throws IllegalStateException.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                }
                mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                }
                mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    File voiceFile = audioFile;
                    if (voiceFile == null) throw new NullPointerException();
                    mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
                }
                mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
                mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.prepare();
                }
                mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.start();
                }
            } else {
                // The recorder is released and nulled, so a repeated stop skips the release.
                MediaRecorder mediaRecorder = recorder;
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }
                recorder = null;
                // Cancel removes the recorded file and forgets it; no view callback follows.
                if (cancel) {
                    File voiceFile = audioFile;
                    if (voiceFile != null) voiceFile.delete();
                    audioFile = null;
                } else {
                    File voiceFile = audioFile;
                    // A stop without a prior start leaves audioFile null, so this throws
                    // NullPointerException to the caller.
                    if (voiceFile == null) throw new NullPointerException();
                    String filePath = voiceFile.getAbsolutePath();
                    // PLMediaFile supplies the path and the duration in milliseconds that
                    // showVoiceClip receives; audioFile is cleared before the view is called.
                    PLMediaFile media = new PLMediaFile(filePath);
                    audioFile = null;
                    TimelineView view = getView();
                    if (view != null) {
                        view.showVoiceClip(media.getFilepath(), media.getDurationMs());
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * SendCallback posts a contact-update event on both success and failure; the view is not
     * called.
     */
    public void sendMessage(@NotNull Context context, @NotNull String id, @NotNull TIMMessage message) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        conversation.sendMessage(message, new SendCallback());
    }

    /**
     * Only ReadCallback reacts to the result, by posting a contact-update event on success.
     */
    public void markRead(@NotNull String phone) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, phone);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.setReadMessage(null, new ReadCallback());
    }

    /**
     * Starts or stops voice playback from uri. Only one clip plays and one voiceView animates at a
     * time: a new start first clears the previous view and releases the previous player. Stopping
     * is harmless when nothing plays.
     */
    public void playVoice(@NotNull Context context, boolean startPlay, @Nullable String uri, @Nullable ImageView voiceView) {
        try {
            if (startPlay) {
                // The animation is reloaded on every start, because a stop sets voiceAnimation to
                // null.
                voiceAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_voice);
                // The previous icon stops animating before the field switches to the new
                // voiceView.
                if (this.voiceView != null) {
                    this.voiceView.clearAnimation();
                }
                this.voiceView = voiceView;
                // Releasing the old player first stops any clip still playing, so two clips never
                // overlap.
                if (this.player != null) {
                    this.player.release();
                }
                this.player = new MediaPlayer();
                MediaPlayer mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.setDataSource(uri);
                }
                mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    // The animation starts only when the player reports prepared, and completion
                    // clears it; the player itself is not released on completion.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public final void onPrepared(MediaPlayer mediaPlayer) {
                            ImageView view = ChatPresenter.this.voiceView;
                            if (view != null) {
                                view.startAnimation(ChatPresenter.this.voiceAnimation);
                            }
                        }
                    });
                }
                mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public final void onCompletion(MediaPlayer mediaPlayer) {
                            ImageView view = ChatPresenter.this.voiceView;
                            if (view != null) {
                                view.clearAnimation();
                            }
                        }
                    });
                }
                mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.prepare();
                }
                mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            } else {
                // Stop clears the icon and drops both view and animation so the listeners have
                // nothing to animate, then releases the player.
                if (this.voiceView != null) {
                    this.voiceView.clearAnimation();
                }
                this.voiceView = null;
                voiceAnimation = null;
                MediaPlayer mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                player = null;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
