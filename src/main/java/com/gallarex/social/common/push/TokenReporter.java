/*
 * Receives vendor tokens from the push SDK's token reporter and passes each one to the matching
 * OfflinePushManager setter, chosen by its type string.
 */
package com.gallarex.social.common.push;

import android.content.Context;

import com.alibaba.sdk.android.push.register.ReporterFactory;

public final class TokenReporter implements ReporterFactory.ITokenReporter {
    @Override
    public void reportToken(Context context, String type, String token) {
        // A switch on a null String throws NullPointerException, so a null type returns here
        // first. Unknown types are ignored, and the match is case-sensitive.
        if (type == null) {
            return;
        }
        switch (type) {
            case "HW_TOKEN":
                OfflinePushManager.INSTANCE.setHwToken(token);
                return;
            case "MI_TOKEN":
                OfflinePushManager.INSTANCE.setMiToken(token);
                return;
            case "OPPO_TOKEN":
                OfflinePushManager.INSTANCE.setOppoToken(token);
                return;
            case "VIVO_TOKEN":
                OfflinePushManager.INSTANCE.setVivoToken(token);
                return;
            default:
                return;
        }
    }
}
