/*
 * Error handler for LoginPresenter.loadUser; it discards the error, so the session user and the
 * view stay unchanged.
 */
package app.presenter;

import rx.functions.Action1;

final class UserErrorCallback implements Action1<Throwable> {
    public static final UserErrorCallback INSTANCE = new UserErrorCallback();

    private UserErrorCallback() {
    }

    @Override
    public final void call(Throwable it) {
    }

}
