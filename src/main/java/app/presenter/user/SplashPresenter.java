/*
 * Fetches the user whose id UserSession holds, in two ways. scheduleUserRefresh waits three
 * seconds on a background thread, switches to the UI thread, reloads the user, stores it in
 * UserSession and then signals onLoadComplete. loadUser fetches at once and only passes the user
 * to showUser, leaving the session untouched. Replies check for an attached view first, and
 * failures go to showError.
 */
package app.presenter.user;

import app.model.filter.User;
import app.presenter.view.UserDetailView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.functions.Action1;

public final class SplashPresenter extends BasePresenter<UserDetailView> {
    public void scheduleUserRefresh() {
        // waits on a background thread, then reloads the user on the UI thread
        org.jetbrains.anko.AsyncKt.doAsync(this, null, (Function1)(new Function1() {
            @Override
            public Object invoke(Object o1) {
                // Anko hands in its async context, which run then uses to post back to the UI
                // thread.
                this.run((org.jetbrains.anko.AnkoAsyncContext<SplashPresenter>)o1);
                return Unit.INSTANCE;
            }

            public final void run(org.jetbrains.anko.AnkoAsyncContext<SplashPresenter> asyncContext) {
                try {
                    // The pause blocks only the background thread; its checked
                    // InterruptedException is let out by the catch below.
                    Thread.sleep(3000L);
                    org.jetbrains.anko.AsyncKt.uiThread(asyncContext, (Function1)(new Function1() {
                        @Override
                        public Object invoke(Object o1) {
                            this.refresh((SplashPresenter)o1);
                            return Unit.INSTANCE;
                        }

                        public final void refresh(SplashPresenter it) {

                            // The user id is read after the pause, so a change to UserSession
                            // during the wait is picked up.
                            CommonUtilsKt.mapResponse(ApiClient.instance
                                            .getApiServiceBackup()
                                            .getUser(UserSession.INSTANCE.getUserId()), false).subscribe(new Action1<User>() {
                                        @Override
                                        public final void call(User it) {
                                            // The session is updated before the view is told to
                                            // refresh, so anything read during onLoadComplete() already
                                            // sees the new user.
                                            UserSession.INSTANCE.saveUser(it);
                                            UserDetailView v = getView();
                                            if (v != null) {
                                                v.onLoadComplete();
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
                    // run cannot declare checked exceptions, so rethrow passes them on without
                    // wrapping.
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
     * Reads the same user id as the delayed refresh but stores nothing; the session is updated
     * only by scheduleUserRefresh.
     */
    public void loadUser() {
        CommonUtilsKt.mapResponse(ApiClient.instance
                .getApiServiceBackup()
                .getUser(UserSession.INSTANCE.getUserId()), false).subscribe(new Action1<User>() {
            @Override
            public final void call(User it) {
                UserDetailView v = getView();
                if (v != null) {
                    // The view gets the user object itself, not the bare completion signal the
                    // delayed refresh sends.
                    v.showUser(it);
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
