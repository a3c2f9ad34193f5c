// Stand-in for the WeChat Open SDK (wechat-sdk-android), which is served only as an AAR.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
