/*
 * Drives a profile-step view from two server calls: a delayed reload of the session user and a
 * one-shot fetch of user extras. refreshUserStatus sleeps three seconds on a background thread,
 * then switches to the UI thread and requests the user whose id UserSession holds. The reply is
 * saved back into UserSession before the view gets its status as the step to show. loadUserNumber
 * subscribes at once, with no delay. Each callback re-reads the view when the reply arrives and
 * skips it when none is attached, and every error goes to showError.
 */
package app.presenter.user;

import app.model.filter.User;
import app.model.filter.UserExtra;
import app.presenter.view.profile.ProfileStepView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.functions.Action1;

public final class HomePresenter extends BasePresenter<ProfileStepView> {

    public void refreshUserStatus() {
        // waits on a background thread, then reloads the user on the UI thread
        org.jetbrains.anko.AsyncKt.doAsync(this, null, (Function1)(new Function1() {
            @Override
            public Object invoke(Object o1) {
                this.run((org.jetbrains.anko.AnkoAsyncContext<HomePresenter>)o1);
                return Unit.INSTANCE;
            }

            public final void run(org.jetbrains.anko.AnkoAsyncContext<HomePresenter> asyncContext) {
                try {
                    // Fixed 3000 ms pause; it blocks only the background thread, and the checked
                    // InterruptedException it may throw leaves through the catch below.
                    Thread.sleep(3000L);
                    org.jetbrains.anko.AsyncKt.uiThread(asyncContext, (Function1)(new Function1() {
                        @Override
                        public Object invoke(Object o1) {
                            this.refresh((HomePresenter)o1);
                            return Unit.INSTANCE;
                        }

                        public final void refresh(HomePresenter it) {

                            // The id is read from UserSession when this block runs on the UI
                            // thread, after the pause, not when refreshUserStatus was called.
                            CommonUtilsKt.mapResponse(ApiClient.instance
                                    .getApiServiceBackup()
                                    .getUser(UserSession.INSTANCE.getUserId()), false).subscribe(new Action1<User>() {
                                @Override
                                public final void call(User it) {
                                    // Saving first means the session already holds the fresh user
                                    // by the time showStep runs.
                                    UserSession.INSTANCE.saveUser(it);
                                    ProfileStepView v = getView();
                                    if (v != null) {
                                        v.showStep(it.getStatus());
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public final void call(Throwable it) {
                                    BaseView v = getView();
                                    if (v != null) {
                                        v.showError(it);
                                    }
                                }
                            });
                        }
                    }));
                } catch (Throwable thrown) {
                    // run cannot declare checked exceptions, so rethrow lets them out without
                    // wrapping them in another type.
                    throw rethrow(thrown);
                }
            }

            // passes any throwable on unchanged, checked ones included
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }));
    }

    /**
     * Fetches user extras for the view; failures take the same showError path as the reload.
     */
    public void loadUserNumber() {
        // The result goes straight to showExtra and nothing is cached.
        CommonUtilsKt.mapResponse(ApiClient.instance
                        .getApiServiceBackup()
                        .userNumber(), false).subscribe(new Action1<UserExtra>() {
                    @Override
                    public final void call(UserExtra it) {
                        ProfileStepView v = getView();
                        if (v != null) {
                            v.showExtra(it);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable it) {
                        BaseView v = getView();
                        if (v != null) {
                            v.showError(it);
                        }
                    }
                });

    }
}
