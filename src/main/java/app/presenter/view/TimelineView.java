package app.presenter.view;

import com.gallarex.social.common.d.BaseView;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * Receives message lists, the chat check's response code, and a recorded voice clip.
 */
public interface TimelineView extends BaseView {
    void showCount(int code);

    void showMessages(List<? extends TIMMessage> list);

    void showVoiceClip(String path, long durationMs);
}
