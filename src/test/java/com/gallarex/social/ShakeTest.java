/*
 * Exercises the shake-to-meet screen, opened from the me page, by feeding simulated accelerometer
 * readings to Robolectric's sensor manager. shaken registers an accelerometer before the screen
 * starts and resumes. shake then sends a reading of 0 and a reading of 300 on every axis, each
 * after a 150 ms pause on both the looper clock and the wall clock. Tests check the vibration, the
 * result card or the member offer, that a later shake is still handled, and that pausing the
 * screen releases its sensor listener.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.ChatActivity;
import com.gallarex.social.view.activity.MemberActivity2;
import com.gallarex.social.view.activity.YaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

import app.model.filter.User;

/** J18: shake the phone on YaoActivity to meet someone (opened from the me page). */
public class ShakeTest extends TestBackend {

    /**
     * Read once per test instance and used to fetch the stored profile of the user shown on the
     * card.
     */
    private final ImRepository api = ApiClient.instance.getApiService();

    /**
     * signIn saves the session, so the member created last is the one who shakes.
     */
    private static void member(String phone, String nick, String gender, boolean vip) {
        User u = signIn(phone, nick, gender);
        if (vip) ListScreens.makeVip(u);
    }

    /** YaoActivity, opened from the me page, on a phone with an accelerometer, shaken hard once. */
    private static YaoActivity shaken() {
        ActivityController<YaoActivity> c = Robolectric.buildActivity(YaoActivity.class, fromMePage(R.id.mShakeMenu)).create();
        SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        // Registered before start and resume, so the sensor is already in place during those
        // lifecycle steps.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        YaoActivity yao = c.start().resume().visible().get();
        shake(sm);
        return yao;
    }

    private static void shake(SensorManager sm) {
        pause();
        reading(sm, 0f);
        pause();
        // The jump from 0 to 300 on all three axes between two spaced readings is the hard
        // movement the tests expect to count as a shake.
        reading(sm, 300f);
    }

    // the screen reads the wall clock: readings under 100 ms apart are dropped
    private static void pause() {
        // idleFor runs posted work on the looper's clock while the sleep moves the wall clock; 150
        // ms leaves margin over the 100 ms gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void reading(SensorManager sm, float v) {
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{v, v, v}).build());
    }

    @Test
    public void shakeShowsAStoredUserToChatWith() {
        member("13760000701", "Bob", "男", false);
        // Ann, signed in last and made VIP, is the one shaking; Bob is the only stored user of the
        // other gender.
        member("13760000702", "Ann", "女", true);

        YaoActivity yao = shaken();
        // A shake that is heard vibrates for 300 ms.
        assertEquals(300L, shadowOf((Vibrator) yao.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        waitFor(() -> yao.findViewById(R.id.txt_pop_nick) != null);
        yao.findViewById(R.id.txt_gochat).performClick();
        Intent chat = shadowOf(yao).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the met user as a parcelable under the data extra.
        User met = chat.getParcelableExtra("data");
        assertNotNull(met);
        // the card is that of a stored user of the other gender
        User stored = api.getUser(met.getId()).toBlocking().single().getData();
        assertEquals("男", stored.getGender());
        // The card's label is the stored nick and age joined with no separator; for example, Bob
        // aged 25 shows as Bob25.
        assertEquals(stored.getNick() + stored.getAge(), ((TextView) yao.findViewById(R.id.txt_pop_nick)).getText().toString());
    }

    @Test
    public void nonMemberShakeOffersTheMemberPage() {
        member("13760000801", "Bob", "男", false);
        // Neither member is VIP, so the shake offers the member page instead of a card.
        member("13760000802", "Ann", "女", false);

        YaoActivity yao = shaken();
        waitFor(() -> yao.findViewById(R.id.img_vip_pop) != null);
        yao.findViewById(R.id.img_vip_pop).performClick();
        assertEquals(MemberActivity2.class.getName(), shadowOf(yao).getNextStartedActivity().getComponent().getClassName());
        // back from the member page, the phone is shaken again: the shake is heard
        shake((SensorManager) yao.getSystemService(Context.SENSOR_SERVICE));
        waitFor(() -> yao.findViewById(R.id.img_vip_pop) != null);
    }

    @Test
    public void shakeThatFindsNobodyLeavesTheNextShakeHeard() {
        member("13760000901", "Ann", "女", true);
        YaoActivity yao = shaken();
        // nobody of the other gender yet; then a man joins and the phone is shaken again
        member("13760000902", "Bob", "男", false);
        // signIn left Bob's session saved, so Ann's session is restored before the second shake.
        ChatTest.signInAgain("13760000901");
        shake((SensorManager) yao.getSystemService(Context.SENSOR_SERVICE));
        waitFor(() -> yao.findViewById(R.id.txt_pop_nick) != null);
    }

    @Test
    public void leavingTheScreenReleasesTheSensorUntilItComesBack() {
        member("13760001001", "Bob", "男", false);
        ActivityController<YaoActivity> c = Robolectric.buildActivity(YaoActivity.class, fromMePage(R.id.mShakeMenu)).create();
        SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Paused right after becoming visible; at that point the sensor manager must hold no
        // listener.
        c.start().resume().visible().pause();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        c.resume();
        // Bob is not VIP, so a shake heard after resuming shows the member offer.
        shake(sm);
        waitFor(() -> c.get().findViewById(R.id.img_vip_pop) != null);
    }
}
