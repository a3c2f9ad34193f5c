/*
 * Collects the vendor push tokens and reports one of them to the IM SDK once pushing is enabled.
 * Each setter stores its token, keeping null as the empty string, and reports at once only after
 * enable. enable reports if any stored token is non-blank, so tokens that arrive before enable are
 * held until then.
 */
package com.gallarex.social.common.push;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import kotlin.text.StringsKt;

public final class OfflinePushManager {

    /**
     * 为厂商离线推送申请的 push token
     */
    private static String hwToken = "";
    private static String miToken = "";
    private static String vivoToken = "";
    private static String oppoToken = "";

    /**
     * Set by enable and never reset in this class, so after enable every setter call reports
     * again.
     */
    private static boolean pushEnabled = false;

    public static final OfflinePushManager INSTANCE = new OfflinePushManager();

    private OfflinePushManager() {
    }

    public void enable() {
        pushEnabled = true;
        if (!StringsKt.isBlank(hwToken) || !StringsKt.isBlank(miToken) || !StringsKt.isBlank(vivoToken) || !StringsKt.isBlank(oppoToken)) {
            updateOfflinePushToken();
        }

    }

    public void setHwToken(String token) {
        hwToken = token == null ? "" : token;
        if (pushEnabled) {
            updateOfflinePushToken();
        }

    }

    public void setOppoToken(String token) {
        oppoToken = token == null ? "" : token;
        if (pushEnabled) {
            updateOfflinePushToken();
        }

    }

    public void setVivoToken(String token) {
        vivoToken = token == null ? "" : token;
        if (pushEnabled) {
            updateOfflinePushToken();
        }

    }

    public void setMiToken(String token) {
        miToken = token == null ? "" : token;
        if (pushEnabled) {
            updateOfflinePushToken();
        }

    }


    /**
     * 向 IMSDK 上报离线推送 token
     */
    private void updateOfflinePushToken() {
        // Each call sends only one token. Example: with hw blank and mi non-blank, mi is sent even
        // if the OPPO and vivo tokens are set; with all four blank, nothing is sent. Each vendor's
        // token is paired with its own fixed numeric id.
        TIMOfflinePushToken param = null;
        if (!StringsKt.isBlank(hwToken)) {
            // 同时有多个 token 时，按华为、小米、OPPO、vivo 的顺序选用
            param = new TIMOfflinePushToken(13607L, hwToken);
        } else if (!StringsKt.isBlank(miToken)) {
            param = new TIMOfflinePushToken(13606L, miToken);
        }else if (!StringsKt.isBlank(oppoToken)) {
            param = new TIMOfflinePushToken(13608L, oppoToken);
        }else if (!StringsKt.isBlank(vivoToken)) {
            param = new TIMOfflinePushToken(13633L, vivoToken);
        }
        if(param != null){
            TIMManager.getInstance().setOfflinePushToken(param, new OfflinePushCallback());
        }
    }
}
