/*
 * View contract that receives a profile upload's outcome, an uploaded URL, and a User.
 */
package app.presenter.view.profile;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

public interface ProfileUploadView extends BaseView {

    public static final class ProfileUploadViewDefaults {
        /**
         * Default-argument bridge that rejects a non-null marker. With mask bit 1 set, error
         * becomes null before onUploadProfile is called, whatever value was passed.
         */
        public static void onUploadProfileDefault(ProfileUploadView profileUploadView, Throwable error, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onUploadProfile");
            }
            if ((mask & 1) != 0) {
                error = null;
            }
            profileUploadView.onUploadProfile(error);
        }
    }

    void onUploadProfile(Throwable error);

    void showUploadUrl(String url);

    void showUser(User user);
}
