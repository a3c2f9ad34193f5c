/*
 * Stores each Config emitted by LoginPresenter.loadConfig into AppConfigStore, where
 * SystemMessagePresenter later reads the notification account.
 */
package app.presenter;

import app.config.Config;
import com.gallarex.social.common.internal.AppConfigStore;

import rx.functions.Action1;

final class ConfigCallback implements Action1<Config> {
    public static final ConfigCallback INSTANCE = new ConfigCallback();

    private ConfigCallback() {
    }

    @Override
    public final void call(Config it) {
        AppConfigStore.INSTANCE.saveConfig(it);
    }

}
