package app.presenter.view;

import com.gallarex.social.common.d.BaseView;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * Receives message lists, a count, and progress text paired with a long value.
 */
public interface TimelineView extends BaseView {
    void showCount(int count);

    void showMessages(List<? extends TIMMessage> list);

    void showProgress(String text, long value);
}
