/*
 * Exercises my page and profile editing. In the first test, a signed-in member opens the me tab
 * and goes to ProfileActivity. There the nick is changed through a TextEditorActivity result and
 * the city through the picker dialog, and the profile is saved; the backend and the tab must then
 * show the new values. buttonWithText finds the picker's confirm button by its label in the
 * dialog's view tree. The second test stores a province and city pair on the backend and in the
 * session, then checks that the picker still opens for it.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.ProfileActivity;
import com.gallarex.social.view.activity.TextEditorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.filter.User;

/** J22: my page and profile editing. */
public class MineTest extends TestBackend {

    /**
     * Searches depth first and returns the first Button whose text equals text, or null when none
     * matches.
     */
    static Button buttonWithText(View view, CharSequence text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void editNickAndCityShowsOnTheMeTab() {
        User me = signIn("13810000001", "旧名字", "男");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        assertEquals("旧名字", ((TextView) main.findViewById(R.id.mNickText)).getText().toString());

        main.findViewById(R.id.txt_change_mine).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();

        profile.findViewById(R.id.mNickMenu).performClick();
        Intent editor = shadowOf(profile).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's result is delivered by hand, carrying the new nick in the content extra.
        shadowOf(profile).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "新名字"));

        profile.findViewById(R.id.mLocationMenu).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is confirmed without changing its choice, and the test expects the saved city
        // to be 北京.
        buttonWithText(picker.getWindow().getDecorView(), profile.getString(R.string.text_confirm)).performClick();

        profile.findViewById(R.id.mActionText).performClick();
        // The activity finishes once saving is done, so waiting for that means the backend write
        // can be read.
        waitFor(profile::isFinishing);
        User stored = ApiClient.instance.getApiService().getUser(me.getId()).toBlocking().single().getData();
        assertEquals("新名字", stored.getNick());
        assertEquals("北京", stored.getCity());

        // After the tab is tapped again, its nick text is expected to show the saved nick.
        main.findViewById(R.id.mTabMine).performClick();
        assertEquals("新名字", ((TextView) main.findViewById(R.id.mNickText)).getText().toString());
    }

    @Test
    public void aSavedPlaceOffTheListStillOpensThePicker() {
        User me = signIn("13810000002", "阿远", "男");
        me.setProvince("海外");
        me.setCity("日本");
        ApiClient.instance.getApiService().initUser(me.getId(), me).toBlocking().single();
        // The session gets the same place, so the profile screen starts from it.
        UserSession.INSTANCE.saveUser(me);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, fromMePage(R.id.txt_change_mine)).setup().get();
        profile.findViewById(R.id.mLocationMenu).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
