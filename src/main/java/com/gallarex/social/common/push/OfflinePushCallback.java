/*
 * Logs "error" or "success" under the tag "msg" for an offline push token update. The constructor
 * is package-private, so only code in this package creates it.
 */
package com.gallarex.social.common.push;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;

public final class OfflinePushCallback implements TIMCallBack {

    OfflinePushCallback() {
    }

    @Override
    public void onError(int code, String desc) {
        Log.e("msg", "error");
    }

    @Override
    public void onSuccess() {
        Log.e("msg", "success");
    }
}
