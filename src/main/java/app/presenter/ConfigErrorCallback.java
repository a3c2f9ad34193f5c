/*
 * Error handler for LoginPresenter.loadConfig; it ignores the error, leaving any stored config
 * unchanged.
 */
package app.presenter;

import rx.functions.Action1;

final class ConfigErrorCallback implements Action1<Throwable> {
    public static final ConfigErrorCallback INSTANCE = new ConfigErrorCallback();

    private ConfigErrorCallback() {
    }

    @Override
    public final void call(Throwable it) {
    }

}
