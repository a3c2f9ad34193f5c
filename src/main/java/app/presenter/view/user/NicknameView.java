package app.presenter.view.user;

import com.gallarex.social.common.d.BaseView;

/**
 * Receives the URL of an uploaded image.
 */
public interface NicknameView extends BaseView {
    void showUploadUrl(String url);
}
