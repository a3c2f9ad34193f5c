/*
 * Drives the messages tab of the home screen with Robolectric against the test backend. Members
 * and their data are created through the API. The tab, its conversation list and the comment
 * notices screen are then tapped as a user would. messagesTab builds the home screen and switches
 * tabs, and next checks and starts whichever screen the previous click asked for, so each test
 * chains screens by clicking and then calling next. The member signed in last is the viewer, which
 * is why the comment tests sign the post's author in again before opening the tab.
 */
package com.gallarex.social;

import static com.gallarex.social.ChatTest.deviceSends;
import static com.gallarex.social.ChatTest.shows;
import static com.gallarex.social.ChatTest.unread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.ChatActivity;
import com.gallarex.social.view.activity.CommentActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.feed.FeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import app.feed.model.FeedModel;
import app.model.filter.User;

/** J15: the messages tab, its conversations and the notice screens it opens. */
public class InboxTest extends TestBackend {

    /** The home screen of the signed-in member, on its messages tab (after IM login and config). */
    static MainActivity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is clicked only after the app config can be read, so the tab is set up with it;
        // the idle below then runs the main-looper work the click queued.
        waitFor(() -> AppConfigStore.INSTANCE.readConfig() != null);
        main.findViewById(R.id.mTabMessage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the activity the last click asked for. */
    static <T extends FragmentActivity> T next(FragmentActivity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity below
        // consumes it, so a later call to next sees only newer requests.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if the click opened a screen other than the one the caller expects, instead
        // of building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps its extras, so the new screen gets the same
        // arguments the app passed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void conversationIsListedWithItsUnreadCountAndOpeningItMarksItRead() {
        // b signs in last, so the tab belongs to b, and its conversation row is the one with a,
        // showing a's nick and message.
        User a = signIn("13750000011", "阿伟", "男");
        User b = signIn("13750000012", "小琳", "女");
        deviceSends(a.getId(), b.getId(), "周末有空吗");
        MainActivity main = messagesTab();
        ViewGroup list = main.findViewById(R.id.mContainer).findViewById(R.id.mList);
        waitFor(() -> shows(list, "阿伟"));
        // b has only this one conversation, so it is the list's first child.
        View row = list.getChildAt(0);
        assertTrue(shows(row, "周末有空吗"));
        // One message has been sent and none read, so the badge reads 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.mUnreadText)).getText().toString());

        row.findViewById(R.id.mUserLayout).performClick();
        ChatActivity chat = next(main, ChatActivity.class);
        assertTrue(shows(chat.findViewById(R.id.mList), "周末有空吗"));
        // Opening the chat clears b's unread count for a on the backend; the list hides its badge
        // later, hence the wait.
        assertEquals(0, unread(b.getId(), a.getId()));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.mUnreadText).getVisibility() == View.GONE);
    }

    @Test
    public void commentOnMyPostShowsInTheCommentNotices() {
        ImRepository api = ApiClient.instance.getApiService();
        User a = signIn("13750000013", "阿飞", "男");
        // The author posts and then reads back their own feed list; the first entry's id is taken
        // as the new post's.
        api.addFeed(new FeedModel("今天去爬山了", new ArrayList<>(), false, null)).toBlocking().single();
        long feedId = api.getFeedList(0, 0, a.getId(), null, 20, 0.0, 0.0).toBlocking().single().getData().get(0).getId();
        // A second member comments, so the comment comes from someone other than the author;
        // signInAgain then restores the author's session so the notices are theirs.
        signIn("13750000014", "小雅", "女");
        api.addComment(feedId, "风景真好", null).toBlocking().single();
        ChatTest.signInAgain("13750000013");

        MainActivity main = messagesTab();
        main.findViewById(R.id.mCommentMenu).performClick();
        CommentActivity comments = next(main, CommentActivity.class);
        waitFor(() -> shows(comments.findViewById(R.id.mList), "风景真好"));
        assertTrue(shows(comments.findViewById(R.id.mList), "小雅"));
        ((ViewGroup) comments.findViewById(R.id.mList)).getChildAt(0).findViewById(R.id.mFeedLayout).performClick();
        next(comments, FeedActivity.class);
    }

    @Test
    public void commentPageThatFailedIsLoadedOnRetry() {
        ImRepository api = ApiClient.instance.getApiService();
        User a = signIn("13750000035", "阿远", "男");
        api.addFeed(new FeedModel("湖边散步", new ArrayList<>(), false, null)).toBlocking().single();
        long feedId = api.getFeedList(0, 0, a.getId(), null, 20, 0.0, 0.0).toBlocking().single().getData().get(0).getId();
        signIn("13750000036", "小柔", "女");
        // 21 comments are made; the test expects comment 20 on the first page and comment 0 only
        // after a further page loads.
        for (int i = 0; i < 21; i++) api.addComment(feedId, "评论" + i, null).toBlocking().single();
        ChatTest.signInAgain("13750000035");

        MainActivity main = messagesTab();
        main.findViewById(R.id.mCommentMenu).performClick();
        CommentActivity comments = next(main, CommentActivity.class);
        RecyclerView rows = comments.findViewById(R.id.mList);
        waitFor(() -> shows(rows, "评论20"));
        // the second page fails, then its retry goes through
        SERVER.failRequests("GET user/\\d+/commented");
        // Dragging to the end triggers the next page load; the loop stops when nothing more can
        // scroll, or after 20 drags.
        for (int i = 0; i < 20 && rows.canScrollVertically(1); i++) ListScreens.drag(rows, 0.9f, 0.1f);
        // The load-more footer is the last child, and its fail layout shows once the failed
        // request returns.
        waitFor(() -> rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.mFailLayout).getVisibility() == View.VISIBLE);
        // Null lets requests through again before the footer is tapped to retry.
        SERVER.failRequests(null);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        waitFor(() -> shows(rows, "评论0"));
    }
}
