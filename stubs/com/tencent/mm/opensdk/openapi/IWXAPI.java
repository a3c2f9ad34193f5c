// Stand-in for the WeChat Open SDK (wechat-sdk-android), which is served only as an AAR.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    // Reads WeChat's answer from the intent and hands it to handler; false when the intent holds none
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    // Registers the app id with WeChat
    boolean registerApp(String appId);

    // Hands a request (e.g. a PayReq) to WeChat; true when it was handed over
    boolean sendReq(BaseReq req);
}
