// Stand-in for the Tencent QAL service of the IM SDK v4, which is not served as a jar.
// The real SDK's service keeps the application context here; the stand-in takes it from the
// running application (and TIMManager.login refreshes it).
package com.tencent.qalsdk.service;

import android.content.Context;

public class QalService {
    public static Context context = currentApplication();

    public static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
