/*
 * Each test seeds follow and visit relations with blocking ImRepository calls while other accounts
 * are signed in, signs back in as the account under test, opens MainActivity's mine tab and taps a
 * counter or menu, then reaches the UserListActivity it started through InboxTest.next. Rows are
 * read from mList and matched by text with ChatTest.shows, and waitFor polls until asynchronous
 * loads and server changes land.
 */
package com.gallarex.social;

import static com.gallarex.social.ChatTest.shows;
import static com.gallarex.social.InboxTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.MemberActivity2;
import com.gallarex.social.view.activity.user.UserListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.model.filter.User;

/** J16: following, followers and visitors, opened from the "me" tab's counters. */
public class UserListTest extends TestBackend {
    /**
     * toBlocking().single() waits for each call's one response, so every seeded relation exists
     * before a screen asks for it.
     */
    private final ImRepository api = ApiClient.instance.getApiService();

    /**
     * The config is loaded before the tab is tapped, and the looper is idled afterwards so callers
     * find the tab's counters by id.
     */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConfigStore.INSTANCE.readConfig() != null);
        main.findViewById(R.id.mTabMine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ViewGroup rows(UserListActivity list) {
        return list.findViewById(R.id.mList);
    }

    @Test
    public void countersOpenFollowingFollowersAndVisitors() {
        // a (阿浩) is the account under test; c is read from the session just after 小冉 signs in, so
        // c is 小冉. 小芸 then follows and visits a, and 小菲 visits a after her.
        User a = signIn("13750000031", "阿浩", "男");
        signIn("13750000032", "小冉", "女");
        User c = UserSession.INSTANCE.getUser();
        signIn("13750000033", "小芸", "女");
        api.addFollowing(a.getId(), UserSession.INSTANCE.getUserId()).toBlocking().single();
        api.addVisiting(a.getId(), UserSession.INSTANCE.getUserId()).toBlocking().single();
        signIn("13750000034", "小菲", "女");
        api.addVisiting(a.getId(), UserSession.INSTANCE.getUserId()).toBlocking().single();
        // Back as a: addFollowing takes the followed id first and the follower second, so a
        // follows c, which is why a's following list shows 小冉 and its followers list 小芸.
        ChatTest.signInAgain("13750000031");
        api.addFollowing(c.getId(), a.getId()).toBlocking().single();
        ChatTest.signInAgain("13750000031");
        // A visitor notice for a, so opening the visitors list can be checked to clear its unread
        // count.
        ChatTest.deviceSends("sys_visitor", "XY" + a.getId(), "有人看了你");

        MainActivity main = mineTab();
        TextView following = main.findViewById(R.id.mFollowingCountText);
        assertEquals("1", following.getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.mFeedCountText)).getText().toString());

        following.performClick();
        UserListActivity followingList = next(main, UserListActivity.class);
        waitFor(() -> shows(rows(followingList), "小冉"));

        main.findViewById(R.id.mFollowerCountText).performClick();
        UserListActivity followers = next(main, UserListActivity.class);
        waitFor(() -> shows(rows(followers), "小芸"));

        // Visitors, newest first: a level-0 member sees every visitor but the first blurred, and the VIP banner
        main.findViewById(R.id.mVisitorMenu).performClick();
        UserListActivity visitors = next(main, UserListActivity.class);
        waitFor(() -> shows(rows(visitors), "小芸"));
        // 小菲 visited last, so she heads the newest-first list.
        assertTrue(shows(rows(visitors).getChildAt(0), "小菲"));
        assertEquals(0, ChatTest.unread(a.getId(), "sys_visitor"));
        assertEquals(View.GONE, rows(visitors).getChildAt(0).findViewById(R.id.mBlurview).getVisibility());
        assertEquals(View.VISIBLE, rows(visitors).getChildAt(1).findViewById(R.id.mBlurview).getVisibility());
        visitors.findViewById(R.id.tv_byvip).performClick();
        next(visitors, MemberActivity2.class);
    }

    @Test
    public void unfollowFromTheFollowingList() {
        User b = signIn("13750000035", "小蕾", "女");
        User a = signIn("13750000036", "阿龙", "男");
        api.addFollowing(b.getId(), a.getId()).toBlocking().single();
        ChatTest.signInAgain("13750000036");

        MainActivity main = mineTab();
        main.findViewById(R.id.mFollowingCountText).performClick();
        UserListActivity list = next(main, UserListActivity.class);
        waitFor(() -> shows(rows(list), "小蕾"));
        // the server refuses first: the row comes back followed, with no success toast
        SERVER.failRequests("DELETE user/\\d+/following");
        rows(list).getChildAt(0).findViewById(R.id.mExtraText).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        waitFor(() -> shows(rows(list), list.getString(R.string.text_followed)));
        assertFalse(ShadowToast.showedToast(list.getString(R.string.text_follow_cancel_success)));
        SERVER.failRequests(null);
        waitOutClickThrottle();
        rows(list).getChildAt(0).findViewById(R.id.mExtraText).performClick();
        // Polls the server until a's first following page (page 0, size 20) is empty, meaning the
        // unfollow reached it.
        waitFor(() -> api.getFollowingList(a.getId(), 0, 20).toBlocking().single().getData().isEmpty());
        assertTrue(shows(rows(list), list.getString(R.string.text_followed_not)));
    }

    @Test
    public void theFollowingListPagesWhenScrolledToItsEnd() {
        List<User> women = new ArrayList<>();
        // Numbers run 13750000110 to 13750000130; a follows them in order, so 小叶20 is the newest
        // and 小叶0 the oldest.
        for (int i = 0; i < 21; i++) women.add(signIn("137500001" + (10 + i), "小叶" + i, "女"));
        User a = signIn("13750000099", "阿杰", "男");
        for (User w : women) api.addFollowing(w.getId(), a.getId()).toBlocking().single();

        MainActivity main = mineTab();
        main.findViewById(R.id.mFollowingCountText).performClick();
        UserListActivity list = next(main, UserListActivity.class);
        RecyclerView rows = list.findViewById(R.id.mList);
        // pages of 20, newest first
        waitFor(() -> shows(rows, "小叶1"));
        // At 20 rows a page, the first page holds 小叶20 down to 小叶1, leaving 小叶0 for the second.
        assertTrue(!shows(rows, "小叶0"));
        // Drags while the list can still scroll down; the cap of 20 drags ends the loop if it
        // never stops being scrollable.
        for (int i = 0; i < 20 && rows.canScrollVertically(1); i++) ListScreens.drag(rows, 0.9f, 0.1f);
        waitFor(() -> shows(rows, "小叶0"));
    }

    @Test
    public void aFailedVisitorPageShowsOnItsFooterAndATapAsksForItAgain() {
        User a = signIn("13750000199", "阿明", "男");
        for (int i = 0; i < 21; i++) {
            signIn("137500002" + (10 + i), "小花" + i, "女");
            // Each of 小花0 to 小花20 visits a in turn, so the first page shows the newest 20 and 小花0
            // waits for the second.
            api.addVisiting(a.getId(), UserSession.INSTANCE.getUserId()).toBlocking().single();
        }
        ChatTest.signInAgain("13750000199");

        MainActivity main = mineTab();
        main.findViewById(R.id.mVisitorMenu).performClick();
        UserListActivity visitors = next(main, UserListActivity.class);
        RecyclerView rows = visitors.findViewById(R.id.mList);
        waitFor(() -> shows(rows, "小花1"));
        SERVER.failRequests("GET user/\\d+/visitor/new");
        for (int i = 0; i < 20 && rows.canScrollVertically(1); i++) ListScreens.drag(rows, 0.9f, 0.1f);
        waitFor(() -> shows(rows, visitors.getString(R.string.text_load_fail)));
        SERVER.failRequests(null);
        ((View) rows.findViewById(R.id.mFailLayout).getParent()).performClick();
        waitFor(() -> shows(rows, "小花0"));
    }
}
