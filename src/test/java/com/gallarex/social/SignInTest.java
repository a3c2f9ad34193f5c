/*
 * Walks through the sign-in screens under Robolectric against the shared test server.
 * codeScreenFor types a phone on the entry screen, waits for the code screen to be started and
 * builds it from that intent. Tests then enter the code the server last sent for that phone. They
 * check routing of a new account to the profile wizard, a wrong code, the one-screen variant, a
 * saved session skipping the welcome page, a malformed number, and routing by a user's status.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.SmsActivity;
import com.gallarex.social.view.activity.SmsActivity2;
import com.gallarex.social.view.activity.register.GenderSelectActivity;
import com.gallarex.social.view.activity.user.EntryActivity;
import com.gallarex.social.view.activity.user.EntryActivity2;
import com.gallarex.social.view.activity.user.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.model.filter.User;

/** J2: sign in with phone and SMS code, routed by the user's status. */
public class SignInTest extends TestBackend {

    private SmsActivity2 codeScreenFor(String phone) {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.edit_login_tel_input)).setText(phone);
        entry.findViewById(R.id.txt_tel_check).performClick();
        // The code request is asynchronous: peek leaves the intent in place while polling, and the
        // get below consumes it.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SmsActivity2.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SmsActivity2.class, next).setup().get();
    }

    @Test
    public void newPhoneSignsInAndStartsTheProfileWizard() {
        String phone = "13800000101";
        SmsActivity2 sms = codeScreenFor(phone);
        ((EditText) sms.findViewById(R.id.pc_1)).setText(SERVER.lastSmsCode(phone));
        sms.findViewById(R.id.txt_login_check).performClick();
        waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        // A new account still lacks a profile, so it is routed to gender selection; the token is
        // saved and the code screen finishes.
        assertEquals(GenderSelectActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthStore.INSTANCE.getToken().isEmpty());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStays() {
        String phone = "13800000102";
        SmsActivity2 sms = codeScreenFor(phone);
        String code = SERVER.lastSmsCode(phone);
        ((EditText) sms.findViewById(R.id.pc_1)).setText(code.equals("1111") ? "2222" : "1111");
        sms.findViewById(R.id.txt_login_check).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(sms.isFinishing());
        assertEquals(null, shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void oneScreenVariantSignsInToo() {
        String phone = "13800000104";
        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.mPhoneInput)).setText(phone);
        sms.findViewById(R.id.mFetchText).performClick();
        // Requesting the code is asynchronous, so the test waits until the server has recorded a
        // code for this phone.
        waitFor(() -> SERVER.lastSmsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.mCodeInput)).setText(SERVER.lastSmsCode(phone));
        sms.findViewById(R.id.mActionText).performClick();
        waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        // The one-screen variant routes a new account to InitActivity rather than to gender
        // selection.
        assertEquals(InitActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountSkipsTheWelcomePage() {
        // signIn saves a completed session, so the welcome page forwards to the home screen during
        // setup and finishes.
        signIn("13800000105", "阿明", "男");
        EntryActivity2 welcome = Robolectric.buildActivity(EntryActivity2.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void badPhoneNumberIsRefused() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.edit_login_tel_input)).setText("12345");
        entry.findViewById(R.id.txt_tel_check).performClick();
        // Checked without waiting: a five-digit number is refused before any request is made, with
        // the format hint toast.
        assertEquals(entry.getString(R.string.hint_phone_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusRoutesTheSignedInUser() {
        Intent intent = new Intent().putExtra("data", "13800000103");
        User user = new User();
        // showUser is called directly with a hand-built user, so no server answer is involved;
        // status 2 is expected to give the block toast.
        user.setStatus(2);
        SmsActivity2 blocked = Robolectric.buildActivity(SmsActivity2.class, intent).setup().get();
        blocked.showUser(user);
        assertEquals(blocked.getString(R.string.hint_block), ShadowToast.getTextOfLatestToast());

        user.setStatus(0);
        // A second screen is built so nothing from the blocked case carries over; status 0 routes
        // to the home screen.
        SmsActivity2 member = Robolectric.buildActivity(SmsActivity2.class, intent).setup().get();
        member.showUser(user);
        Intent next = shadowOf(member).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
