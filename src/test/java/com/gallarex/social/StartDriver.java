package com.gallarex.social;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.social.view.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The app's start on its host (Robolectric): creates the Application, launches StartActivity, runs the
 * main looper past the splash and prints the activity that shows and its visible texts. The backend
 * stand-in is started first, on the port given by -Dbackend.port (0: a free one), and the app is
 * pointed at it. Not a test (surefire runs it only when asked by name: see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    static {
        StubServer backend = StubServer.start(Integer.getInteger("backend.port", 0));
        System.setProperty("api.base.url", backend.baseUrl());
        System.setProperty("cdn.base.url", backend.baseUrl());
        System.out.println("Backend stand-in: " + backend.baseUrl());
    }

    @Test
    public void start() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity shown = start;
        android.content.Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(loadClass(next), next).setup().get();
        }
        System.out.println("Showing: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(android.content.Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
