/*
 * Makes location updates in MainActivity depend on coarse location access.
 * updateLocationWithPermissionCheck is the entry point, and onRequestPermissionsResult is the
 * follow-up once the system answers.
 */
package com.gallarex.social.view.activity;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs updateLocation once coarse location is granted, asking first with request code 4 if needed.
 */
public final class MainActivityPermissionsKt {
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION"};

    public static final void updateLocationWithPermissionCheck(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "$this$updateLocationWithPermissionCheck");
        if (PermissionUtils.hasSelfPermissions(mainActivity, PERMISSIONS)) {
            mainActivity.updateLocation();
        } else {
            // The request does not wait for an answer, so updateLocation runs only if the result
            // for code 4 is later passed to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mainActivity, PERMISSIONS, 4);
        }
    }

    public static final void onRequestPermissionsResult(MainActivity mainActivity, int requestCode, int[] grantResults) {
        Intrinsics.checkNotNullParameter(mainActivity, "$this$onRequestPermissionsResult");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Unlike the camera and microphone helpers, a denial here does nothing: it shows no
        // message and makes no update.
        if (requestCode == 4 && PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
            mainActivity.updateLocation();
        }
    }
}
