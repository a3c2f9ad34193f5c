// Stand-in for the Alibaba Cloud push SDK (third-party channel registration), which is not served
// from a Maven registry. Only the reporter interface the app implements.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class ReporterFactory {
    // Receives a vendor channel's push token; type is e.g. "HW_TOKEN", "MI_TOKEN"
    public interface ITokenReporter {
        void reportToken(Context context, String type, String token);
    }
}
