/*
 * Asks for camera and microphone access before video recording in CertActivity, then starts
 * recording or reports the denial. startVideoRecordWithPermissionCheck records at once when access
 * is already held, or asks with request code 0. onRequestPermissionsResult finishes that flow once
 * it is handed the result for that code.
 */
package com.gallarex.social.view.activity;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import permissions.dispatcher.PermissionUtils;

public final class CertActivityPermissionsKt {
    /**
     * Both permissions must be held, so hasSelfPermissions fails when either one is missing.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    public static final void onRequestPermissionsResult(CertActivity certActivity, int requestCode, int[] grantResults) {
        Intrinsics.checkNotNullParameter(certActivity, "$this$onRequestPermissionsResult");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Code 0 ties this result to the request made in startVideoRecordWithPermissionCheck, and
        // results for other codes are ignored.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                certActivity.startVideoRecord();
            } else {
                certActivity.showPermissionDenied();
            }
        }
    }

    public static final void startVideoRecordWithPermissionCheck(CertActivity certActivity) {
        Intrinsics.checkNotNullParameter(certActivity, "$this$startVideoRecordWithPermissionCheck");
        if (PermissionUtils.hasSelfPermissions(certActivity, PERMISSIONS)) {
            certActivity.startVideoRecord();
        } else {
            ActivityCompat.requestPermissions(certActivity, PERMISSIONS, 0);
        }
    }
}
