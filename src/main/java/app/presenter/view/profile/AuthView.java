/*
 * View contract for authentication that reports overall success, a code result with an optional
 * message, and a User.
 */
package app.presenter.view.profile;

import app.model.filter.User;
import com.gallarex.social.common.d.BaseView;

public interface AuthView extends BaseView {

    public static final class AuthViewDefaults {
        /**
         * Kotlin default-argument bridge that rejects a non-null marker. If mask has bit 2 set,
         * message becomes null, so mask 2 with message "ok" calls onCodeResult(success, null).
         */
        public static void onCodeResultDefault(AuthView authView, boolean success, String message, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCodeResult");
            }
            if ((mask & 2) != 0) {
                message = null;
            }
            authView.onCodeResult(success, message);
        }
    }

    void onAuthSuccess();

    void onCodeResult(boolean success, String message);

    void showUser(User user);
}
