package com.gallarex.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallarex.social.common.internal.UserSession;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: one backend stand-in on a free loopback port, which the app's base URL and
 * image host settings point at before any test touches the network layer; each test starts signed out.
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

    @Before
    public void signedOut() {
        UserSession.INSTANCE.signOut(false);
    }
}
