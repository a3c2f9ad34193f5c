/*
 * Drives a repeating reload of PhonebilActivity. Each message 101 schedules the next one 5000 ms
 * later and then calls loadData. The activity is held weakly, so once it is collected, messages
 * are dropped and the loop stops.
 */
package com.gallarex.social.view.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class PhonebilHandler extends Handler {
    private WeakReference<PhonebilActivity> activityRef;

    @Override
    public void handleMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        PhonebilActivity phonebilActivity = this.activityRef.get();
        if (phonebilActivity != null) {
            // Other message codes are ignored.
            if (message.what == 101) {
                // Reload every 5 seconds
                sendEmptyMessageDelayed(101, 5000);
                phonebilActivity.loadData();
            }
        }
    }

    public PhonebilHandler(PhonebilActivity phonebilActivity) {
        Intrinsics.checkNotNullParameter(phonebilActivity, "activity");
        this.activityRef = new WeakReference<>(phonebilActivity);
    }
}
