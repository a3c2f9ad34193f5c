/*
 * Reads app settings from the bundled config.json asset with Gson and picks a greeting from them.
 * It also returns fixed page links, exposes the loaded flag that MembershipChecker reads, and
 * writes a config as JSON into its own MMKV instance. readConfig parses the asset again on every
 * call, so getGreeting reads the file each time it runs. What saveConfig writes goes to the MMKV
 * key "config", while readConfig reads only the asset.
 */
package com.gallarex.social.common.internal;

import app.config.Config;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AppConfigStore {
    public static final AppConfigStore INSTANCE = new AppConfigStore();

    private static boolean loaded;

    private static final MMKV store;

    /**
     * Any read or parse failure is logged and gives null, so callers must handle a null config.
     */
    public final Config readConfig() {
        Config config;
        try {
            config = new Gson().fromJson(CommonUtilsKt.readAssetText(APP.Companion.getApplication(),"config.json"), Config.class);
        } catch (Exception e) {
            com.blankj.utilcode.util.LogUtils.e(e);
            config = null;
        }
        return config;
    }


    /**
     * The male list is used when the session gender equals "男", and the female list for any other
     * value, including null. One entry is picked at random by shuffling a copy of the list and
     * taking its first element. A null config, option or list ends in NullPointerException, and an
     * empty list makes get(0) throw.
     */
    public final String getGreeting() {
        List<String> hi;
        if (Intrinsics.areEqual(UserSession.INSTANCE.getGender(), "男")) {
            Config readConfig = readConfig();
            if (readConfig != null) {
                Config.Option option = readConfig.getOption();
                if (option != null) {
                    hi = option.getHiMale();
                } else {
                    hi = null;
                }
            } else {
                hi = null;
            }
        } else {
            Config readConfig2 = readConfig();
            if (readConfig2 != null) {
                Config.Option option2 = readConfig2.getOption();
                if (option2 != null) {
                    hi = option2.getHiFemale();
                } else {
                    hi = null;
                }
            } else {
                hi = null;
            }
        }
        if (hi != null) {
            return CollectionsKt.shuffled(hi).get(0);
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /** The image host: the system property cdn.base.url, else the given one. */
    public final String getCdnUrl() {
        return System.getProperty("cdn.base.url", "https://cdn.example/");
    }

    public final String getPrivacyUrl() {
        return "https://cdn.example/public/static/privacy.html";
    }

    public final String getAgreementUrl() {
        return "https://cdn.example/public/static/user_agreement.html";
    }

    public final boolean isLoaded() {
        return loaded;
    }

    private AppConfigStore() {
    }

    static {
        store = MMKV.mmkvWithID("com.gallarex.social.config");
    }

    public final void saveConfig(Config config) {
        Intrinsics.checkNotNullParameter(config, "config");
        store.putString("config", new Gson().toJson(config));
    }
}
