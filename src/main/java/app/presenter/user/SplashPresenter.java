package app.presenter.user;

import app.model.filter.User;
import app.presenter.view.UserDetailView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.UserSession;

import i.t;
import i.z.c.l_2;

/**
 * Delayed and immediate user reloads for a UserDetailView.
 */
public final class SplashPresenter extends BasePresenter<UserDetailView> {
    public void scheduleUserRefresh() {
        // waits on a background thread, then reloads the user on the UI thread
        org.jetbrains.anko.c.b(this, null, (l_2)(new l_2() {
            @Override
            public Object invoke(Object o1) {
                this.run((org.jetbrains.anko.a<SplashPresenter>)o1);
                return t.a;
            }

            public final void run(org.jetbrains.anko.a<SplashPresenter> $receiver) {
                // The catch is needed because sleep's InterruptedException is checked and invoke
                // cannot declare it.
                try {
                    // Pause of 3000 ms (3 s); the reload is not sent before it ends.
                    Thread.sleep(3000L);
                    org.jetbrains.anko.c.c($receiver, (l_2)(new l_2() {
                        @Override
                        public Object invoke(Object o1) {
                            this.refresh$receiver((SplashPresenter)o1);
                            return t.a;
                        }

                        public final void refresh$receiver(SplashPresenter it) {

                            CommonUtilsKt.applySchedulers$default(ApiClient.Companion
                                            .getApiServiceBackup()
                                            .getUser(UserSession.INSTANCE.getUserId()), false, 1, null).t((o.n.b<User>)(new o.n.b<User>() {
                                        @Override
                                        public final void call(User it) {
                                            // The session is updated before the view is told to
                                            // refresh, so anything read during refresh() already
                                            // sees the new user.
                                            UserSession.INSTANCE.saveUser(it);
                                            UserDetailView v = (UserDetailView) getView();
                                            if (v != null) {
                                                v.refresh();
                                            }
                                        }
                                    }), (o.n.b)(new o.n.b<Throwable>() {
                                        @Override
                                        public final void call(Throwable it) {
                                            BaseView v = (BaseView)getView();
                                            if (v != null) {
                                                v.showError(it);
                                            }

                                        }
                                    }));
                        }
                    }));
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // passes any throwable on unchanged, checked ones included
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }), 1, null);
    }

    /**
     * Shows the user without saving it to the session, unlike scheduleUserRefresh.
     */
    public void loadUser() {
        CommonUtilsKt.applySchedulers$default(ApiClient.Companion
                .getApiServiceBackup()
                .getUser(UserSession.INSTANCE.getUserId()), false, 1, null).t((o.n.b<User>)(new o.n.b<User>() {
            @Override
            public final void call(User it) {
                UserDetailView v = (UserDetailView) getView();
                if (v != null) {
                    v.showUser(it);
                }
            }
        }), (o.n.b<Throwable>)(new o.n.b<Throwable>() {
            @Override
            public final void call(Throwable it) {
                BaseView v = (BaseView)getView();
                if (v != null) {
                    v.showError(it);
                }
            }
        }));

    }
}
