/*
 * Keeps the login record as one Gson JSON string under the key "auth" in a dedicated MMKV
 * instance, and derives the token and user id from it. Each getter reads and parses the stored
 * string again, so the next call sees a saveAuth or clearAuth at once.
 */
package com.gallarex.social.common.internal;

import app.model.filter.Auth;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStore {
    public static final AuthStore INSTANCE = new AuthStore();

    private static final MMKV store;

    private AuthStore() {
    }

    static {
        store = MMKV.mmkvWithID("com.gallarex.social.auth");
    }

    /**
     * 获取存储的值
     */
    public final Auth getAuth() {
        // A missing key gives a null string, which Gson turns into null. Unparseable JSON is
        // caught and also gives null.
        try {
            return new Gson().fromJson(store.getString("auth", null), Auth.class);
        } catch (Exception e) {
            return null;
        }
    }

    public final String getToken() {
        String token;
        Auth auth = getAuth();
        if (auth != null) {
            token = auth.getToken();
        } else {
            token = null;
        }
        // No record or a null token gives the empty string, so this never returns null.
        return token != null ? token : "";
    }

    public final long getUserId() {
        Auth auth = getAuth();
        if (auth != null) {
            return auth.getUserId();
        }
        // 0 means no stored record.
        return 0;
    }

    /**
     * 保存数据的方法
     */
    public final void saveAuth(Auth auth) {
        Intrinsics.checkNotNullParameter(auth, "auth");
        store.putString("auth", new Gson().toJson(auth));
    }

    /**
     * 清除认证信息的方法
     */
    public final void clearAuth() {
        store.remove("auth");
    }
}
