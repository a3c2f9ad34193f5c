/*
 * View contract that takes an avatar URL and a ProfileData to display.
 */
package app.presenter.view;

import app.config.ProfileData;
import com.gallarex.social.common.d.BaseView;

public interface ProfileView extends BaseView {
    void showAvatar(String url);
    void showProfile(ProfileData profileData);
}
