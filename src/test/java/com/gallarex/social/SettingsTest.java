/*
 * Drives the settings screens under Robolectric against the shared test server. Each test signs in
 * its own phone number and opens settings from the home screen's mine tab, then checks one of
 * three things: that feedback reaches the server, that signing out ends the session, or that
 * closing the account deletes the user. openSettings stores the home screen in main, which later
 * assertions read, so it must run first in every test.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.SettingsActivity;
import com.gallarex.social.view.activity.TextEditorActivity;
import com.gallarex.social.view.activity.user.EntryActivity2;
import com.gallarex.social.view.activity.user.ThisPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.filter.User;

/** J23: settings, feedback, sign-out and account deletion. */
public class SettingsTest extends TestBackend {

    /**
     * Kept because the welcome page is expected to be started from the home screen, not from the
     * settings screen.
     */
    private MainActivity main;

    private SettingsActivity openSettings(String phone) {
        signIn(phone, "设置", "女");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        main.findViewById(R.id.mSettingsMenu).performClick();
        // getNextStartedActivity consumes the intent, and the settings screen is then built from
        // that same intent so its extras reach it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
    }

    /**
     * Works only for an AlertDialog; any other dialog type fails here with a ClassCastException.
     * The looper is drained afterwards so that work posted by the tap has run before the caller
     * asserts.
     */
    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; a non-null result is consumed, so a second call
        // sees only a later start.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void feedbackIsStored() {
        SettingsActivity settings = openSettings("13810000011");
        settings.findViewById(R.id.mFeedMenu).performClick();
        Intent editor = shadowOf(settings).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());
        // Acts as the editor returning RESULT_OK with the text under the content extra; the upload
        // finishes off the main thread, hence the polling below.
        shadowOf(settings).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "希望增加夜间模式，谢谢"));
        waitFor(() -> SERVER.adviceFrom(UserSession.INSTANCE.getUserId()).contains("希望增加夜间模式，谢谢"));
    }

    @Test
    public void signOutReturnsToTheWelcomePage() {
        SettingsActivity settings = openSettings("13810000012");
        settings.findViewById(R.id.mSignoutText).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // Checked without polling: the session must already be cleared once the confirm's posted
        // work has run.
        assertFalse(UserSession.INSTANCE.isAccountActive());
        assertEquals(EntryActivity2.class.getName(), nextStarted(main));
    }

    @Test
    public void closingTheAccountRemovesTheUser() {
        SettingsActivity settings = openSettings("13810000013");
        long id = UserSession.INSTANCE.getUserId();
        settings.findViewById(R.id.lin_phone).performClick();
        ThisPhoneActivity phone = Robolectric.buildActivity(ThisPhoneActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        phone.findViewById(R.id.mZxMenu).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // Deletion is asynchronous, so the server is polled until getUser for the saved id returns
        // no data.
        waitFor(() -> {
            User left = ApiClient.instance.getApiService().getUser(id).toBlocking().single().getData();
            return left == null;
        });
        waitFor(() -> !UserSession.INSTANCE.isAccountActive());
        assertEquals(EntryActivity2.class.getName(), nextStarted(main));
    }
}
