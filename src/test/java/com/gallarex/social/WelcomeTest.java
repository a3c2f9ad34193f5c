/*
 * Covers the launch screens: StartActivity hands over to the welcome page EntryActivity2, which
 * lets phone login through only once the agreement is ticked, opens the agreement in
 * WebBrowserActivity, and exits on a second back press. Each test builds one activity and reads
 * the intents it records, since Robolectric does not start them.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.gallarex.social.view.activity.StartActivity;
import com.gallarex.social.view.activity.WebBrowserActivity;
import com.gallarex.social.view.activity.user.EntryActivity;
import com.gallarex.social.view.activity.user.EntryActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J0 start and J1 welcome page. */
public class WelcomeTest extends TestBackend {

    @Test
    public void splashLeadsToWelcomePage() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper's clock by 3 seconds, running the splash's delayed work posted
        // within that time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(EntryActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void loginNeedsTheAgreementTicked() {
        EntryActivity2 welcome = Robolectric.buildActivity(EntryActivity2.class).setup().get();
        // With the agreement unticked, the login tap only shows a dialog.
        welcome.findViewById(R.id.txt_login_tel_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Ticking img_select lets the same tap start EntryActivity.
        welcome.findViewById(R.id.img_select).performClick();
        welcome.findViewById(R.id.txt_login_tel_check).performClick();
        assertEquals(EntryActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementOpensInTheBrowser() {
        EntryActivity2 welcome = Robolectric.buildActivity(EntryActivity2.class).setup().get();
        welcome.findViewById(R.id.txt_xieyi).performClick();
        Intent browser = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());

        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, browser).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals("https://docs.example/public/static/user_agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        EntryActivity2 welcome = Robolectric.buildActivity(EntryActivity2.class).setup().get();
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        // No time passes between the two presses, so the second falls within the two-second
        // window.
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
    }
}
