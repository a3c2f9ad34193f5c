/*
 * Runs requests for a logged-in user: IM sign-in, survey submission, config and user fetches, and
 * a location update. Results go to an UnreadView or to stores. Config goes to AppConfigStore
 * through ConfigCallback and the user to UserSession, so later readers of those stores depend on
 * these calls. Survey, config and user errors, and survey and location success, go to singleton
 * callbacks that do nothing.
 */
package app.presenter;

import app.model.filter.Auth;
import app.model.filter.User;
import app.presenter.view.UnreadView;
import com.blankj.utilcode.util.LogUtils;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public final class LoginPresenter extends BasePresenter<UnreadView> {
    /**
     * Logs in to IM. Success sets refreshing to true. An error passes code and description to
     * LogUtils.e, then sets refreshing to false.
     */
    public void loginIm() {
        TIMCallBack callback = new TIMCallBack() {
            @Override
            public void onSuccess() {
                UnreadView view = getView();
                if (view != null) {
                    view.setRefreshing(true);
                }
            }

            @Override
            public void onError(int i, @NotNull String desc) {
                LogUtils.e(i, desc);
                UnreadView view = getView();
                if (view != null) {
                    view.setRefreshing(false);
                }
            }
        };
        TIMManager instance = TIMManager.getInstance();
        // The IM identifier is "XY" followed by the session user id, e.g. user id 42 gives XY42.
        String identifier = "XY" + UserSession.INSTANCE.getUserId();
        Auth auth = AuthStore.INSTANCE.getAuth();
        // With no stored auth or no IM token, login still runs with an empty token string.
        String tokenIM = auth != null ? auth.getTokenIM() : null;
        instance.login(identifier, tokenIM != null ? tokenIM : "", callback);
    }

    /**
     * Submits data as the answer to a fixed question text; success and failure both go to
     * callbacks that do nothing.
     */
    public void submitSurvey(@NotNull String data) {
        CommonUtilsKt.mapResponse(
                (rx.Observable) ApiClient.instance.getApiServiceBackup().doSurvey(UserSession.INSTANCE.getUserId(), "您从哪里知道又二", data),
                false).subscribe(SurveyCallback.INSTANCE, SurveyErrorCallback.INSTANCE);
    }


    /**
     * The fetched Config is saved by ConfigCallback; a failed fetch is ignored and leaves the
     * store as it was.
     */
    public void loadConfig() {
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiService().getConfig(), false)
                .subscribe(ConfigCallback.INSTANCE, ConfigErrorCallback.INSTANCE);
    }

    /**
     * Fetches the user whose id AuthStore holds; errors go to UserErrorCallback, which ignores
     * them.
     */
    public void loadUser() {
        CommonUtilsKt.mapResponse(
                ApiClient.instance.getApiServiceBackup().getUser(AuthStore.INSTANCE.getUserId()), false).subscribe(
                new Action1<User>() {
                    @Override
                    public final void call(User it) {
                        // The user is saved to UserSession before the view sees its status, so the
                        // session is updated even when no view is attached.
                        UserSession.INSTANCE.saveUser(it);
                        UnreadView view = LoginPresenter.this.getView();
                        if (view != null) {
                            view.showUnread(it.getStatus());
                        }
                    }
                },
                UserErrorCallback.INSTANCE
        );
    }

    /**
     * setUser receives the same four values reordered as sheng, shi, jd, wd; only a failure
     * reaches the view.
     */
    public void updateLocation(@NotNull String jd, @NotNull String wd, @NotNull String sheng, @NotNull String shi) {
        CommonUtilsKt.mapResponse(
                (rx.Observable) ApiClient.instance.getApiServiceBackup().setUser(sheng, shi, jd, wd), false).subscribe(
                SetUserCallback.INSTANCE,
                new Action1<Throwable>() {
                    @Override
                    public final void call(final Throwable it) {
                        BaseView view = LoginPresenter.this.getView();
                        if (view != null) {
                            view.showError(it);
                        }
                    }
                }
        );
    }
}
