/*
 * Success handler for LoginPresenter.updateLocation; it ignores the result, so nothing happens on
 * success.
 */
package app.presenter;

import rx.functions.Action1;

final class SetUserCallback implements Action1<Void> {
    public static final SetUserCallback INSTANCE = new SetUserCallback();

    private SetUserCallback() {
    }

    @Override
    public final void call(Void it) {
    }

}
