/*
 * Tests a member's profile screens: opening one from the people list on the main screen, its
 * posts, following and unfollowing, the members-only gate and the second profile screen. The
 * helpers find views by their visible text rather than by position: findText searches the view
 * tree and rowOf waits for the match, then climbs from it to its list row. Tests sign in the
 * profile owner to post, then sign in the viewer before opening the profile, and check the server
 * through SERVER.visited and SERVER.follows.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.MemberActivity2;
import com.gallarex.social.view.activity.feed.FeedActivity;
import com.gallarex.social.view.activity.user.UserActivity1;
import com.gallarex.social.view.activity.user.UserActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.feed.model.FeedModel;
import app.model.filter.User;

/** J12: a member's profile and posts. */
public class ProfileTest extends ListScreens {

    /**
     * Depth-first with parents before children, returning the first TextView whose whole text
     * equals the argument, or null when none does.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (its R.id.mRootLayout) showing the text, once it shows. */
    static View rowOf(Activity activity, String text) {
        // Searches the whole window, so a row in any list on screen counts.
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, text) != null);
        View row = findText(root, text);
        while (row.getId() != R.id.mRootLayout) row = (View) row.getParent();
        return row;
    }

    static void post(String content, boolean secret) {
        ApiClient.instance.getApiService().addFeed(new FeedModel(content, new ArrayList<>(), secret, null)).toBlocking().single();
    }

    static UserActivity1 openProfile(User user) {
        // Passes the member as the data extra, so the screen starts from that object.
        return Robolectric.buildActivity(UserActivity1.class, new Intent().putExtra("data", user)).setup().get();
    }

    static String started(Activity activity) {
        // Takes the next started intent off the queue, so a second call reads the one after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileFromThePeopleListShowsPostsAndFollows() {
        User lily = signIn("13740000001", "Lily01", "女");
        post("hello from lily", false);
        User me = signIn("13740000002", "Tom02", "男");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The people list on the main screen shows Lily01, and tapping her row opens her profile.
        rowOf(main, "Lily01").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity1.class.getName(), next.getComponent().getClassName());

        UserActivity1 profile = Robolectric.buildActivity(UserActivity1.class, next).setup().get();
        rowOf(profile, "hello from lily");
        // Opening the profile records Tom's visit to Lily on the server.
        assertTrue(SERVER.visited(lily.getId(), me.getId()));
        View follow = profile.findViewById(R.id.tv_follow);
        waitOutClickThrottle();
        follow.performClick();
        waitFor(() -> SERVER.follows(me.getId(), lily.getId()));
        // The button's selected state shows the follow.
        assertTrue(follow.isSelected());

        // the "more" menu's unfollow row
        profile.findViewById(R.id.img_more_user).performClick();
        // The more menu's quit_like row unfollows.
        profile.findViewById(R.id.quit_like).performClick();
        waitFor(() -> !SERVER.follows(me.getId(), lily.getId()));
        assertFalse(follow.isSelected());
    }

    @Test
    public void aFollowTheServerRefusesIsTakenBack() {
        User lily = signIn("13740000007", "Lily07", "女");
        signIn("13740000008", "Tom08", "男");
        UserActivity1 profile = openProfile(lily);
        SERVER.failRequests("PUT user/\\d+/following");
        View follow = profile.findViewById(R.id.tv_follow);
        waitOutClickThrottle();
        follow.performClick();
        // Selected right away, before the server answers.
        assertTrue(follow.isSelected());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // After the refusal's toast the selection is taken back and no success toast was shown.
        assertFalse(follow.isSelected());
        assertFalse(ShadowToast.showedToast("关注成功"));
    }

    @Test
    public void membersOnlyPostsNeedAVipLevel() {
        User lily = signIn("13740000003", "Lily03", "女");
        post("open to all", false);
        post("members only", true);
        signIn("13740000004", "Tom04", "男");

        UserActivity1 profile = openProfile(lily);
        rowOf(profile, "members only").performClick();
        // A non-member tapping a members-only post is sent to the membership screen instead of the
        // post.
        assertEquals(MemberActivity2.class.getName(), started(profile));
        rowOf(profile, "open to all").performClick();
        // An open post leads to the post page.
        assertEquals(FeedActivity.class.getName(), started(profile));
    }

    @Test
    public void secondProfileScreenRecordsTheVisitAndFollows() {
        User lily = signIn("13740000005", "Lily05", "女");
        post("lily's day", false);
        User me = signIn("13740000006", "Tom06", "男");

        // the member's own data does not come: the page works from the one passed in
        SERVER.failRequests("GET user/\\d+");
        UserActivity2 profile = Robolectric.buildActivity(UserActivity2.class, new Intent().putExtra("data", lily)).setup().get();
        rowOf(profile, "lily's day");
        // The visit is recorded even though the member's own data failed to load.
        waitFor(() -> SERVER.visited(lily.getId(), me.getId()));
        waitOutClickThrottle();
        profile.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> SERVER.follows(me.getId(), lily.getId()));
    }
}
