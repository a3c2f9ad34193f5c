package com.gallarex.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;

import com.gallarex.social.common.util2.ToastHelper;
import com.gallarex.social.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.model.filter.Auth;
import app.model.filter.Order;
import app.model.filter.User;
import stubserver.StubServer;

/**
 * Base of the app's tests: one backend stand-in on a free loopback port, which the app's base URL and
 * image host settings point at before any test touches the network layer; each test starts signed out
 * on a freshly seeded backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBackend {
    public static final StubServer SERVER = start();

    private static StubServer start() {
        StubServer server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("cdn.base.url", server.baseUrl());
        return server;
    }

    /**
     * Lets the app's 500 ms double-tap guard (ClickThrottle) pass the next tap; answers that came
     * in meanwhile are handled first, as they would be before a person's next tap.
     */
    public static void waitOutClickThrottle() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs a new member in through the app's own API client, as the app would: SMS code, profile
     * (nick, gender, avatar), a paid join order; the session is saved like after a real sign-in.
     */
    protected static User signIn(String phone, String nick, String gender) {
        ImRepository api = ApiClient.instance.getApiService();
        User user = smsSignIn(phone);
        user.setNick(nick);
        user.setGender(gender);
        user.setAvatar("files/avatar" + phone);
        api.initUser(user.getId(), user).toBlocking().single();
        Order order = api.addOrder(1L, 1).toBlocking().single().getData();
        SERVER.markOrderPaid(order.getId());
        user = api.getUser(user.getId()).toBlocking().single().getData();
        UserSession.INSTANCE.saveUser(user);
        return user;
    }

    /** The SMS-code step alone: the token is saved; the new account still needs its profile (status 1). */
    protected static User smsSignIn(String phone) {
        ImRepository api = ApiClient.instance.getApiService();
        api.getAuthCode(phone).toBlocking().single();
        Auth auth = api.getAuth(phone, SERVER.lastSmsCode(phone)).toBlocking().single().getData();
        AuthStore.INSTANCE.saveAuth(auth);
        return api.getUser(auth.getUserId()).toBlocking().single().getData();
    }

    /** The phone's network position, as the platform reports it once asked. */
    protected static void locatedAt(double lon, double lat) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        shadowOf(lm).simulateLocation(fix);
    }

    /** What an entry of the home screen's me page starts when tapped. */
    protected static Intent fromMePage(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Before
    public void signedOut() throws ReflectiveOperationException {
        // Activities of earlier tests are never destroyed: a fresh event bus keeps them from
        // answering this test's events, and an old home screen must not count as open.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity old = MainActivity.getActivity();
        if (old != null) old.finish();
        // an earlier test's in-app toast may still count as showing
        ToastHelper.queue.clear();
        ToastHelper.showing = false;
        SERVER.reset();
        UserSession.INSTANCE.signOut(false);
    }
}
