/*
 * Shows a splash layout for two seconds, then opens the entry screen and closes itself. A
 * CountDownTimer does the waiting, and its ticks do nothing.
 */
package com.gallarex.social.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.view.activity.user.EntryActivity2;

public class StartActivity extends AppCompatActivity {

    private StartActivity.SplashTimer timer; //闪屏页延迟计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        //开启定时器
        (timer = new StartActivity.SplashTimer(2000L, 1000L)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from opening the entry screen after the splash
        // has already been closed, for example by pressing back.
        timer.cancel();
    }

    class SplashTimer extends CountDownTimer {

        public SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            StartActivity.this.timer.cancel();
            // The entry screen is started before finish, so the splash is removed from the back
            // stack and back will not return to it.
            EntryActivity2.Launcher.start(StartActivity.this);
            StartActivity.this.finish();
        }
    }
}
