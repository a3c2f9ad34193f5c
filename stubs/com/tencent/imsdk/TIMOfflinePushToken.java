// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

// A vendor push token with the business id the IM console gave for that vendor.
public class TIMOfflinePushToken {
    final long bussid;
    final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
