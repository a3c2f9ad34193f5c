/*
 * Covers the topic screens: the topic strip on the feed tab, the all-topics and followed-topics
 * lists, and a topic's own page. It uses view lookup helpers from PublishTest and list helpers
 * from ListScreens and ChatTest. Follow changes are checked on screen first, then on the server
 * through followed(), a blocking read of the session user's topic list. Other tests check that
 * deleting a post lowers its topic's join count, that a failed page loads when its footer is
 * tapped, and that following one topic leaves another open topic's page unchanged.
 */
package com.gallarex.social;

import static com.gallarex.social.PublishTest.find;
import static com.gallarex.social.PublishTest.list;
import static com.gallarex.social.PublishTest.next;
import static com.gallarex.social.PublishTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.widget.TopicListView;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.TopicActivity;
import com.gallarex.social.view.activity.feed.ListActivity;
import com.gallarex.social.view.fragment.ListFragment.Companion.ListType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.feed.Topic;
import app.feed.model.FeedModel;

/** J11: topics from the feed's topic strip; follow and unfollow. */
public class TopicTest extends TestBackend {

    private static List<Topic> followed() {
        // Reads getTopicList(0, 20) with a blocking call; tests compare its size after following
        // and after unfollowing.
        return ApiClient.instance.getApiService().getTopicList(0, 20).toBlocking().single().getData();
    }

    private static ListActivity followedList(long me) {
        // TOPIC_FOLLOW, with the user id under the content extra, asks for that user's followed
        // topics.
        Intent intent = new Intent().putExtra("title", "关注的话题").putExtra("data", ListType.TOPIC_FOLLOW).putExtra("content", me);
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    @Test
    public void aTopicFromTheFeedIsFollowedAndUnfollowed() {
        long me = signIn("13730000021", "话题迷", "女").getId();
        // Only this topic is added here; #今日穿搭#, asserted below, therefore comes from the seeded
        // backend.
        SERVER.addTopic("跑步打卡", "每天跑一跑", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabFeed).performClick();
        View decor = main.getWindow().getDecorView();
        // The strip loads asynchronously and may exist before it is shown, so both its presence
        // and its visibility are polled.
        waitFor(() -> find(decor, TopicListView.class) != null && find(decor, TopicListView.class).getVisibility() == View.VISIBLE);
        TopicListView strip = find(decor, TopicListView.class);
        assertTrue(rowWith(strip.findViewById(R.id.mList), "#今日穿搭#") != null);

        // all topics, then one of them
        strip.findViewById(R.id.mMoreMenu).performClick();
        ListActivity all = Robolectric.buildActivity(ListActivity.class, next(main, ListActivity.class)).setup().get();
        ViewGroup rows = list(all, R.id.mList);
        waitFor(() -> rows.getChildCount() > 3);
        rowWith(rows, "#跑步打卡#").performClick();
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, next(all, TopicActivity.class)).setup().get();
        assertEquals("#跑步打卡#", ((TextView) topic.findViewById(R.id.mTopicTitleText)).getText().toString());

        topic.findViewById(R.id.mFollowLayout).performClick();
        // The follow count updates on the tap itself, before the server has answered; the server
        // is polled next.
        assertEquals("1", ((TextView) topic.findViewById(R.id.mFollowCount)).getText().toString());
        waitFor(() -> followed().size() == 1);
        // The all-topics list, still open beneath, must show the same topic as followed.
        TextView allBadge = rowWith(rows, "#跑步打卡#").findViewById(R.id.mExtraText);
        assertEquals(all.getString(R.string.text_followed), allBadge.getText().toString());

        // the followed topics list shows it; its badge unfollows
        ListActivity mine = followedList(me);
        ViewGroup mineRows = list(mine, R.id.mList);
        waitFor(() -> mineRows.getChildCount() > 0);
        TextView badge = rowWith(mineRows, "#跑步打卡#").findViewById(R.id.mExtraText);
        assertEquals(mine.getString(R.string.text_followed), badge.getText().toString());
        // Tapping the badge unfollows: its text flips at once, and the server's list must then
        // empty.
        badge.performClick();
        assertEquals(mine.getString(R.string.text_followed_not), badge.getText().toString());
        waitFor(() -> followed().isEmpty());

        ListActivity again = followedList(me);
        // The empty-state view iv1 becoming visible marks that the reload finished with no rows.
        waitFor(() -> again.findViewById(R.id.iv1).getVisibility() == View.VISIBLE);
        assertEquals(0, list(again, R.id.mList).getChildCount());

        // a topic on the strip opens too
        waitOutClickThrottle();
        // waitOutClickThrottle above lets this tap through the 500 ms double-tap guard that
        // follows the earlier taps.
        rowWith(strip.findViewById(R.id.mList), "#今日穿搭#").performClick();
        assertEquals(TopicActivity.class.getName(), next(main, TopicActivity.class).getComponent().getClassName());
    }

    @Test
    public void deletingMyPostUpdatesItsTopic() {
        signIn("13730000022", "删帖人", "男");
        PublishTest.allowLocation();
        long id = SERVER.addTopic("随手拍", "拍点什么", "");
        // A post tied to the new topic id raises that topic's join count to 1.
        ApiClient.instance.getApiService().addFeed(new FeedModel("一张照片", new ArrayList<>(List.of("files/none")), false, id)).toBlocking().single();
        Topic topic = ApiClient.instance.getApiService().getTopic(id).toBlocking().single().getData();
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("data", topic)).setup().get();
        ViewGroup rows = list(page, R.id.mList);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("1", ((TextView) page.findViewById(R.id.mJoinCount)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.mMenuImage).performClick();
        // The delete entry is looked up from the window's decor view rather than from the page's
        // content.
        page.getWindow().getDecorView().findViewById(R.id.jubao_shanchu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous: the join count is polled until it drops to 0, after which no
        // row may remain.
        waitFor(() -> "0".equals(((TextView) page.findViewById(R.id.mJoinCount)).getText().toString()));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aTopicsPageThatFailedLoadsWhenTheFooterIsTapped() {
        signIn("13730000024", "找话题", "男");
        PublishTest.allowLocation();
        // Adds eighteen topics, #话题0# through #话题17#.
        for (int i = 0; i < 18; i++) SERVER.addTopic("话题" + i, "聊聊", "");
        ListActivity all = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("data", ListType.TOPIC_ALL)).setup().get();
        RecyclerView rows = all.findViewById(R.id.mList);
        waitFor(() -> ChatTest.shows(rows, "#话题16#"));
        // the next page fails, then comes on the footer's retry
        SERVER.failRequests("GET topic");
        for (int i = 0; i < 20 && rows.canScrollVertically(1); i++) ListScreens.drag(rows, 0.9f, 0.1f);
        SERVER.failRequests(null);
        // Failures are switched off before the footer showing the load-failure text is tapped, so
        // the retry succeeds.
        ListScreens.footerTapped(rows, all.getString(R.string.text_load_fail));
        waitFor(() -> ChatTest.shows(rows, "#话题17#"));
    }

    @Test
    public void followingAnotherTopicLeavesTheOpenTopicAlone() {
        signIn("13730000023", "两头看", "女");
        long id = SERVER.addTopic("夜跑", "晚上跑步", "");
        Topic topic = ApiClient.instance.getApiService().getTopic(id).toBlocking().single().getData();
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("data", topic)).setup().get();

        // a topic list opened over it follows another topic
        ListActivity.Companion.start(page, "话题", ListType.TOPIC_ALL, -1L);
        ListActivity all = Robolectric.buildActivity(ListActivity.class, next(page, ListActivity.class)).setup().get();
        ViewGroup rows = list(all, R.id.mList);
        waitFor(() -> rows.getChildCount() > 0);
        // Follows #今日穿搭# from the list's badge, a different topic from the one on the open page.
        rowWith(rows, "#今日穿搭#").findViewById(R.id.mExtraText).performClick();

        assertEquals("#夜跑#", ((TextView) page.findViewById(R.id.mTopicTitleText)).getText().toString());
        // The open page must not pick up the other topic's follow: its count stays 0.
        assertEquals("0", ((TextView) page.findViewById(R.id.mFollowCount)).getText().toString());
    }
}
