/*
 * Detects phone shakes and asks the presenter to find a user. An accelerometer listener measures
 * how fast acceleration changes and, past a threshold, vibrates and calls the presenter's shake.
 * showFollowState, the FollowView callback, shows the outcome in a popup and ignores further
 * results until that popup closes. The listener is registered in onResume and removed in onPause,
 * and closing a popup calls registerSensor again.
 */
package com.gallarex.social.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.view.pop.FindResultPop;
import com.gallarex.social.view.pop.VIPYaoPop;
import com.lxj.xpopup.XPopup;

import app.model.filter.User;
import app.shared.core.presenter.user.FollowPresenter;
import app.presenter.view.profile.FollowView;

@SuppressLint("HandlerLeak")
public class YaoActivity extends BaseActivity<FollowView, FollowPresenter> implements FollowView {

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ImageView shakeImage;

    private Sensor accelerometer;
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;

    /**
     * Time of the last sensor event that passed the 100 ms throttle; it starts at 0.
     */
    private long lastShakeTime;
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            // On the first event lastShakeTime is 0, so the interval is the whole clock value. The
            // velocity then comes out near zero, which keeps the first jump from the zeroed stored
            // axes from counting as a shake.
            long timeInterval = currentTime - lastShakeTime;
            if (timeInterval < 100) {
                // This returns before lastShakeTime and the stored axes are updated, so deltas are
                // always taken against the last event that passed this check.
                return;
            }
            lastShakeTime = currentTime;
            float deltaX = event.values[0] - lastAccelX;
            float deltaY = event.values[1] - lastAccelY;
            float deltaZ = event.values[2] - lastAccelZ;

            lastAccelX = event.values[0];
            lastAccelY = event.values[1];
            lastAccelZ = event.values[2];

            Animation shakeAnim = AnimationUtils.loadAnimation(YaoActivity.this, R.anim.anim_rotate);
            shakeAnim.setFillAfter(true);
            shakeImage.startAnimation(shakeAnim);
            shakeImage.clearAnimation();
            // Change of acceleration per 100 ms; above 50 counts as a shake
            double velocity = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
            // Example: deltas of 60, 0 and 0 over 100 ms give 60, which is a shake. The same
            // deltas over 150 ms give 40, which is not.
            if (velocity > 50) {
                vibrator.vibrate(300);
                // Without a presenter the shake is dropped, not queued.
                if (null != getPresenter()) {
                    getPresenter().shake();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yao;
    }

    @Override
    protected void initView() {
        shakeImage = findViewById(R.id.img_yao);
        TextView txtQuit = findViewById(R.id.txt_yao_quit);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        txtQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showError(Throwable e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up the default accelerometer only when the sensor service was obtained. On a device
     * without an accelerometer nothing is registered and shakes are never detected.
     * SENSOR_DELAY_GAME delivers events often, and the 100 ms throttle in the listener thins them.
     */
    private void registerSensor() {
        if (null != sensorManager) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (null != accelerometer) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Set while a result popup shows; closing it clears the flag, so further results are ignored
     * until then. A result that shows no popup leaves it clear.
     */
    private boolean popupShowing = false;

    @Override
    public void showFollowState(User user, int code) {
        if (popupShowing) {
            return;
        }
        popupShowing = true;
        // Code 200 shows the found user; code 400 offers the member page instead.
        if (code == 200) {
            FindResultPop findResultPop = new FindResultPop(YaoActivity.this, user);
            // dismissOnTouchOutside(false) keeps a tap outside from closing the popup.
            new XPopup.Builder(YaoActivity.this)
                    .dismissOnTouchOutside(false).asCustom(findResultPop);
            findResultPop.show();
            findResultPop.setYaoCallBack(new FindResultPop.OnFindResultListener() {
                @Override
                public void onDismiss() {
                    // Closing the result popup lets the next result show and calls registerSensor
                    // again.
                    popupShowing = false;
                    registerSensor();
                }

                @Override
                public void onRefresh() {
                }
            });
        } else if (code == 400) {
            VIPYaoPop vipYaoPop = new VIPYaoPop(YaoActivity.this);
            new XPopup.Builder(YaoActivity.this)
                    .dismissOnTouchOutside(false).asCustom(vipYaoPop);
            vipYaoPop.show();
            vipYaoPop.setYaoCallBack(new VIPYaoPop.YaoCallBack() {
                @Override
                public void onClosed() {
                    // Closing the member popup works the same way as closing the result popup.
                    popupShowing = false;
                    registerSensor();
                }
            });
        } else {
            popupShowing = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSensor();
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume, so no sensor events arrive while the
        // screen is in the background.
        super.onPause();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected FollowPresenter createPresenter() {
        return new FollowPresenter();
    }
}
