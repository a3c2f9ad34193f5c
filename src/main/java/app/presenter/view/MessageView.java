package app.presenter.view;

import app.feed.model.Certificate;
import app.feed.model.PhotoCertificationModel;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface MessageView extends BaseView {

    /**
     * The helper's body is empty, so calling it leaves the view unchanged.
     */
    public static final class MessageViewDefaults {
        public static void showCertificationDefault(MessageView messageView, PhotoCertificationModel photoCertificationModel) {
        }
    }

    /**
     * The outcome of a commit: success true with a null error, or false with the error.
     */
    void onCommitResult(boolean success, Throwable error);

    default void showCertification(PhotoCertificationModel photoCertificationModel) { MessageViewDefaults.showCertificationDefault(this, photoCertificationModel); }

    void showMessages(List<Certificate> list);

    void showTitle(String title);
}
