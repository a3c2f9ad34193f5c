// Stand-in for the Alibaba real-person verification SDK (RPSDK), which is not served from a Maven registry.
// An identity-verification service that cannot be had: every verification answers "not passed"
// (AUDIT_FAIL) unless a test sets the next answer with setNextResultForTest.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RPVerify {
    private static RPResult nextResult;

    private RPVerify() {
    }

    // Reports on the main thread once the (absent) verification screen would have closed
    public static void startByNative(Context context, String verifyToken, RPEventListener listener) {
        RPResult result = nextResult != null ? nextResult : RPResult.AUDIT_FAIL;
        nextResult = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (result) {
                case AUDIT_PASS:
                    listener.onFinish(result, "1", "verification passed");
                    break;
                case AUDIT_FAIL:
                    listener.onFinish(result, "2", "verification not passed");
                    break;
                default:
                    listener.onFinish(result, "-1", "verification not done");
                    break;
            }
        });
    }

    // FOR TESTS ONLY: the answer of the next startByNative call (then back to AUDIT_FAIL)
    public static void setNextResultForTest(RPResult result) {
        nextResult = result;
    }
}
