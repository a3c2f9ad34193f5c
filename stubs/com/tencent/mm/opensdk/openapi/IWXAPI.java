// Stand-in for the WeChat Open SDK (wechat-sdk-android), which is served only as an AAR.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    // Reads WeChat's answer from the intent and hands it to handler; false when the intent holds none
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
