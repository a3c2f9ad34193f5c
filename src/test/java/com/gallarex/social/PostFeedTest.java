/*
 * Tests the moments tab's post feed against the test backend: liking, deleting one's own post from
 * the me tab, reporting and blocking an author, and requests the server refuses. Each test creates
 * members and posts first, opens the main screen on the moments tab through feedTab and waits for
 * rows to load, then taps controls in a row and checks both the server, through onServer, and the
 * visible rows. A block reaches the server only for members, so the tests call makeVip before
 * expecting it to. PostCommentTest also uses post and onServer.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.ReportActivity;
import com.gallarex.social.view.activity.user.VipActivity;
import com.gallarex.social.view.fragment.ListFragment;
import com.gallarex.social.view.fragment.MyListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.Feed;
import app.feed.model.FeedModel;
import app.model.filter.User;

/** J8: the post feed on the home screen's moments tab. */
public class PostFeedTest extends ListScreens {

    static void post(String content) {
        // Adds a text-only post, not members only, as the member signed in last.
        api().addFeed(new FeedModel(content, new ArrayList<>(), false, null)).toBlocking().single();
    }

    /** The viewer's copy of a post on the server, or null when it is gone. */
    static Feed onServer(String content) {
        // No author filter and up to 100 rows around LON and LAT, so any post the viewer can see
        // nearby is found.
        List<Feed> all = api().getFeedList(0, 0, null, null, 100, LON, LAT).toBlocking().single().getData();
        for (Feed f : all) if (content.equals(f.getContent())) return f;
        return null;
    }

    private ListFragment feedTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed is the first page of the moments tab.
        main.findViewById(R.id.mTabFeed).performClick();
        return page(main, 0);
    }

    @Test
    public void likeAPostAndDeleteOwnPostReachTheServerAndTheLists() {
        member("13720000801", "Anna8", "女", "杭州", 120.16, 30.27);
        post("Anna8 的晚霞");
        member("13720000802", "Carl8", "男", "杭州", 120.15, 30.28);
        post("Carl8 的早餐");

        ListFragment moments = feedTab();
        RecyclerView feeds = rowsOf(moments);
        waitFor(() -> row(feeds, "Anna8 的晚霞") != null);
        row(feeds, "Anna8 的晚霞").findViewById(R.id.mThumbLayout).performClick();
        // Waits until the server marks the post liked by the viewer; the count and the row's text
        // are then both checked against 1.
        waitFor(() -> onServer("Anna8 的晚霞").getThumb());
        assertEquals(1, onServer("Anna8 的晚霞").getThumbCount());
        assertEquals("1", ((TextView) row(feeds, "Anna8 的晚霞").findViewById(R.id.mThumbText)).getText().toString());

        // own posts are on the "me" tab
        MainActivity main = (MainActivity) moments.getActivity();
        main.findViewById(R.id.mTabMine).performClick();
        // The me tab's first fragment holds the own-posts list as its first child.
        Fragment mine = fragments(main.getSupportFragmentManager()).get(0);
        MyListFragment own = (MyListFragment) fragments(mine.getChildFragmentManager()).get(0);
        RecyclerView posts = rowsOf(own);
        waitFor(() -> row(posts, "Carl8 的早餐") != null);
        // Another member's post does not appear on the me tab.
        assertNull(row(posts, "Anna8 的晚霞"));
        row(posts, "Carl8 的早餐").findViewById(R.id.mMenuLayout).performClick();
        // The row's menu opens as a dialog, and its list is found in the dialog's window.
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("删除", menu.getAdapter().getItem(0).toString());
        // Picks the first entry, 删除, and confirms in the dialog that follows.
        menu.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(posts, "Carl8 的早餐") == null);
        assertNull(onServer("Carl8 的早餐"));
    }

    @Test
    public void othersPostMenuReportsAndBlocksOnlyForMembers() {
        member("13720000811", "Anna81", "女", "杭州", 120.16, 30.27);
        post("Anna81 的猫");
        User me = member("13720000812", "Carl81", "男", "杭州", 120.15, 30.28);

        ListFragment list = feedTab();
        RecyclerView feeds = rowsOf(list);
        waitFor(() -> row(feeds, "Anna81 的猫") != null);
        MainActivity main = (MainActivity) feeds.getContext();

        // report: ReportActivity for a post (type 1)
        row(feeds, "Anna81 的猫").findViewById(R.id.mMenuImage).performClick();
        // The menu's entries are looked up from the window root rather than the row.
        feeds.getRootView().findViewById(R.id.jubao_shanchu).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("data", -1));

        // block without a membership: the VIP screen, and the post stays
        row(feeds, "Anna81 的猫").findViewById(R.id.mMenuImage).performClick();
        feeds.getRootView().findViewById(R.id.lahei).performClick();
        // Without membership, block only opens the VIP screen.
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onServer("Anna81 的猫") != null);

        // as a member the block goes through: the author's posts leave the viewer's feed
        makeVip(me);
        row(feeds, "Anna81 的猫").findViewById(R.id.mMenuImage).performClick();
        feeds.getRootView().findViewById(R.id.lahei).performClick();
        // As a member the block reaches the server, which then hides Anna81's post from this
        // viewer.
        waitFor(() -> onServer("Anna81 的猫") == null);
        // The visible list keeps the row until it is pulled to refresh.
        pulledDown(list);
        waitFor(() -> row(feeds, "Anna81 的猫") == null);
        // The member's block opened no screen, unlike the earlier attempt.
        assertFalse(shadowOf(main).getNextStartedActivity() != null);
    }

    @Test
    public void followAndBlockTheServerRefusesLeaveTheAuthorAsBefore() {
        User anna = member("13720000821", "Anna82", "女", "杭州", 120.16, 30.27);
        post("Anna82 的花");
        User me = member("13720000822", "Carl82", "男", "杭州", 120.15, 30.28);
        makeVip(me);
        RecyclerView feeds = rowsOf(feedTab());
        waitFor(() -> row(feeds, "Anna82 的花") != null);
        // One regex covers both the follow request and the block request.
        SERVER.failRequests("PUT user/\\d+/following|POST user/shield/add");
        // an uncaught error ends the app, as on a phone
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            row(feeds, "Anna82 的花").findViewById(R.id.mGuanzhuImage).performClick();
            // The follow button hides at once while the request is pending and comes back after
            // the refusal.
            assertEquals(View.INVISIBLE, row(feeds, "Anna82 的花").findViewById(R.id.mGuanzhuImage).getVisibility());
            waitFor(() -> row(feeds, "Anna82 的花").findViewById(R.id.mGuanzhuImage).getVisibility() == View.VISIBLE);
            assertNotEquals("关注成功", ShadowToast.getTextOfLatestToast());

            row(feeds, "Anna82 的花").findViewById(R.id.mMenuImage).performClick();
            feeds.getRootView().findViewById(R.id.lahei).performClick();
            waitOutClickThrottle();
            // A refused follow or block must not throw out of the click handlers.
            assertEquals(List.of(), crashes);
        } finally {
            // Restores the thread's default handling for later tests.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertFalse(SERVER.follows(me.getId(), anna.getId()));
        assertTrue(onServer("Anna82 的花") != null);
    }
}
