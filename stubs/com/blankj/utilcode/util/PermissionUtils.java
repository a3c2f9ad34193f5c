// Stand-in for utilcode's PermissionUtils (com.blankj:utilcodex ships only as an AAR). Granted
// permissions answer at once; otherwise the top activity asks for them, and the answer is read
// when that activity resumes after the system prompt.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands only the location group name and passes any other group on as a plain permission,
 * whereas the library expands every group. The library asks through its own request activity. Here
 * the top activity asks, the answer is read once that activity resumes after a pause, and onDenied
 * comes at once when there is no top activity.
 */
public final class PermissionUtils {

    private static final int REQUEST_CODE = 0x5A17;

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback callback;

    private PermissionUtils(String... permissions) {
        for (String p : permissions) {
            // Group names (PermissionConstants) stand for their permissions.
            if ("android.permission-group.LOCATION".equals(p)) {
                this.permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                this.permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                this.permissions.add(p);
            }
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        Activity activity = Utils.getTopActivity();
        if (activity == null) {
            if (callback != null) callback.onDenied();
            return;
        }
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                paused = true;
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (!paused) return;
                a.unregisterActivityLifecycleCallbacks(this);
                if (callback == null) return;
                if (missing().isEmpty()) callback.onGranted();
                else callback.onDenied();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                a.unregisterActivityLifecycleCallbacks(this);
            }
        });
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private List<String> missing() {
        Application app = Utils.getApp();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }
}
