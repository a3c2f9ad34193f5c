// Stand-in for the WeChat Open SDK (wechat-sdk-android), which is served only as an AAR.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

// A payment request handed to WeChat: the order's pay parameters as the backend signed them.
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
