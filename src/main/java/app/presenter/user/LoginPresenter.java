/*
 * Handles phone login for an auth view in three server steps: requesting a code, exchanging phone
 * and code for auth, and loading the logged-in user. The auth returned by loginWithCode is stored
 * in AuthStore. loadCurrentUser reads its user id from AuthStore, not UserSession, and copies the
 * user into UserSession only for certain status values. Every reply re-checks that a view is
 * attached before calling it.
 */
package app.presenter.user;

import app.model.filter.Auth;
import app.model.filter.User;
import app.presenter.view.profile.AuthView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;
import rx.functions.Action1;

public final class LoginPresenter extends BasePresenter<AuthView> {

    public void loginWithCode(String phone, String code) {
        // Phone and code go to the server as given; an error reaches showError and nothing is
        // stored.
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiServiceBackup().getAuth(phone, code), false).subscribe(
                (Action1<Auth>)(new Action1<Auth>() {
                    @Override
                    public final void call(Auth it) {
                        // Saved before onAuthSuccess, so anything the view triggers from that
                        // callback already finds the new auth in AuthStore.
                        AuthStore.INSTANCE.saveAuth(it);
                        AuthView v = getView();
                        if (v != null) {
                            v.onAuthSuccess();
                        }

                    }
                }),
                (Action1<Throwable>)(new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable it) {
                        BaseView v = getView();
                        if (v != null) {
                            v.showError(it);
                        }

                    }
                }));

    }

    /**
     * Unlike the other methods, both outcomes land in onCodeResult: true on success, false with
     * the error's message on failure, never showError.
     */
    public void sendAuthCode(String phone) {
        CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup().getAuthCode(phone), false).subscribe(
                (Action1<Void>)(new Action1() {
                    public final void onSuccess(Void it) {
                        AuthView v = getView();
                        if (v != null) {
                            AuthView.AuthViewDefaults.onCodeResultDefault(v, true, null, 2, null);
                        }
                    }

                    @Override
                    public void call(Object o1) {
                        onSuccess((Void) o1);
                    }
                }),
                (Action1<Throwable>)(new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable it) {
                        AuthView v = getView();
                        if (v != null) {
                            v.onCodeResult(false, it.getMessage());
                        }
                    }
                }));
    }

    public void loadCurrentUser() {
        CommonUtilsKt.mapResponse(ApiClient.instance
                .getApiServiceBackup()
                .getUser(AuthStore.INSTANCE.getUserId()), false).subscribe((Action1<User>)(new Action1<User>() {
            @Override
            public final void call(User it) {
                // Only statuses 0, 6, 4 and 5 are saved to the session; any other status still
                // reaches showUser but leaves UserSession as it was.
                if (it.getStatus() == 0 || it.getStatus() == 6 || it.getStatus() == 4 || it.getStatus() == 5){
                    UserSession.INSTANCE.saveUser(it);
                }

                AuthView v = getView();

                if(v != null) {
                    v.showUser(it);
                }
            }
        }), (Action1)(new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                BaseView v = getView();
                if (v != null) {
                    v.showError(it);
                }

            }
        }));
    }

}
