package app.presenter.view.user;

import com.gallarex.social.common.d.BaseView;

/**
 * Receives one nickname string for display.
 */
public interface NicknameView extends BaseView {
    void showNickname(String nickname);
}
