package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.SelectGenderActivity;
import com.gallarex.social.view.activity.user.EntryActivity2;
import com.gallarex.social.view.activity.user.UserActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.model.filter.User;

/** J5: browse as a guest from the welcome page; gated taps lead to sign-in. */
public class GuestTest extends TestBackend {

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent;
        do {
            // permission requests show up as started intents without a component
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(intent);
        } while (intent.getComponent() == null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void guestBrowsesAndAGatedTapLeadsToSignIn() {
        User member = signIn("13700000501", "阿明", "男");
        UserSession.INSTANCE.signOut(false);

        EntryActivity2 welcome = Robolectric.buildActivity(EntryActivity2.class).setup().get();
        welcome.findViewById(R.id.txt_login_tel_yulan).performClick();
        SelectGenderActivity choose = Robolectric.buildActivity(SelectGenderActivity.class, next(welcome, SelectGenderActivity.class)).setup().get();
        choose.findViewById(R.id.gender_female).performClick();
        choose.findViewById(R.id.tv_confirm).performClick();
        assertEquals("女", UserSession.INSTANCE.getGender());
        // the choice stays under the home page: it routes a later sign-in request
        assertFalse(choose.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(choose, MainActivity.class)).setup().get();
        assertFalse(main.isFinishing());

        // a member's profile, as the match cards open it; following needs an account
        UserActivity1 profile = Robolectric.buildActivity(UserActivity1.class,
                new Intent(main, UserActivity1.class).putExtra("data", member)).setup().get();
        View follow = profile.findViewById(R.id.tv_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE && follow.hasOnClickListeners());
        waitOutClickThrottle();
        follow.performClick();
        next(choose, EntryActivity2.class);
    }
}
