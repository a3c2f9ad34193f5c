/*
 * Makes voice recording in ChatActivity depend on microphone access.
 * startRecordWithPermissionCheck calls resetRecording when access is already held and otherwise
 * asks with request code 1. onRequestPermissionsResult then calls resetRecording on a grant.
 */
package com.gallarex.social.view.activity;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import permissions.dispatcher.PermissionUtils;

public final class ChatActivityPermissionsKt {
    private static final String[] PERMISSIONS = {"android.permission.RECORD_AUDIO"};

    public static final void onRequestPermissionsResult(ChatActivity chatActivity, int requestCode, int[] grantResults) {
        Intrinsics.checkNotNullParameter(chatActivity, "$this$onRequestPermissionsResult");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Other request codes are ignored; a denial calls showPermissionDenied.
        if (requestCode == 1) {
            // Every entry of grantResults must be granted, and the array is copied whole into the
            // varargs call.
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                chatActivity.resetRecording();
            } else {
                chatActivity.showPermissionDenied();
            }
        }
    }

    public static final void startRecordWithPermissionCheck(ChatActivity chatActivity) {
        Intrinsics.checkNotNullParameter(chatActivity, "$this$startRecordWithPermissionCheck");
        if (PermissionUtils.hasSelfPermissions(chatActivity, PERMISSIONS)) {
            chatActivity.resetRecording();
        } else {
            // Code 1 must match the check in onRequestPermissionsResult, or a later grant never
            // starts recording.
            ActivityCompat.requestPermissions(chatActivity, PERMISSIONS, 1);
        }
    }
}
