/*
 * Drives the messages tab's notice screens end to end against the test backend. Each test first
 * builds its data through the API, switching the signed-in member between actors, then signs the
 * recipient back in, opens the main screen on the messages tab and taps a menu entry to reach a
 * notice screen. Robolectric builds each screen from the intent the previous one started, and
 * waitFor polls until the expected rows or server state appear, because network results arrive
 * asynchronously. Two tests make the backend fail a request pattern and then clear it, to check
 * that a list's footer retries the failed page. The system-notice tests send an IM message from
 * the configured notice account and read unread counts from the IM SDK's conversation.
 */
package com.gallarex.social;

import static com.gallarex.social.ChatTest.imLogin;
import static com.gallarex.social.ChatTest.shows;
import static com.gallarex.social.InboxTest.messagesTab;
import static com.gallarex.social.InboxTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.NotificationActivity;
import com.gallarex.social.view.activity.SystemMsgActivity;
import com.gallarex.social.view.activity.feed.FeedMsgActivity;
import com.gallarex.social.view.activity.msg.LoveMeActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.Certificate;
import app.feed.model.Comment;
import app.feed.model.FeedModel;
import app.model.filter.User;

/** J15: the notice screens the messages tab opens. */
public class NoticesTest extends TestBackend {
    /**
     * Built once per test instance; the tests expect its calls to act as whichever member signIn
     * or ChatTest.signInAgain made current last, so the setup signs in as each actor before that
     * actor's calls.
     */
    private final ImRepository api = ApiClient.instance.getApiService();

    @Test
    public void feedNoticesListCommentsAndLikesAndReplyInline() {
        User a = signIn("13750000021", "阿德", "男");
        api.addFeed(new FeedModel("海边日落", new ArrayList<>(List.of("files/sunset")), false, null)).toBlocking().single();
        // Takes the first post the server lists for this author, which is the one just added,
        // since the author has no other post.
        long feedId = api.getFeedList(0, 0, a.getId(), null, 20, 0.0, 0.0).toBlocking().single().getData().get(0).getId();
        // Signing in as the commenter puts the comment and like below on this member, so they
        // reach the author as notices from 小美.
        User b = signIn("13750000022", "小美", "女");
        api.addComment(feedId, "好美的晚霞", null).toBlocking().single();
        api.addThumb(feedId).toBlocking().single();
        // Back as the author, so the notice screens list what others did to this member's post.
        ChatTest.signInAgain("13750000021");

        MainActivity main = messagesTab();
        main.findViewById(R.id.mFeedMsgMenu).performClick();
        FeedMsgActivity notices = next(main, FeedMsgActivity.class);
        ViewPager pager = notices.findViewById(R.id.mPager);
        // Waits for the comment to load, so the heading assertion after it runs on a filled page.
        waitFor(() -> shows(pager, "好美的晚霞"));
        assertTrue(shows(pager, "小美 评论了你的动态"));
        // Reply opens an input on the comment's row; the text is typed into it and sent without
        // leaving the screen.
        pager.findViewById(R.id.tv_reply).performClick();
        ((EditText) pager.findViewById(R.id.edittext)).setText("谢谢");
        pager.findViewById(R.id.tv_send).performClick();
        // Passes only once the server holds a 谢谢 comment addressed to b, showing that the reply
        // names its target and is not just a comment on the post.
        waitFor(() -> {
            for (Comment c : api.getCommentList(feedId, 0, 20).toBlocking().single().getData()) {
                if ("谢谢".equals(c.getContent()) && c.getTo() != null && c.getTo().getId() == b.getId()) return true;
            }
            return false;
        });

        // The pager's second page holds likes rather than comments.
        pager.setCurrentItem(1);
        waitFor(() -> shows(pager, "小美 赞了你的动态"));
    }

    @Test
    public void loveMeListsFollowersAndFollowings() {
        User c = signIn("13750000023", "小萱", "女");
        User b = signIn("13750000024", "小楠", "女");
        User a = signIn("13750000025", "阿宾", "男");
        // The first argument is the member followed and the second the follower: a, signed in
        // last, follows c here.
        api.addFollowing(c.getId(), a.getId()).toBlocking().single();
        ChatTest.signInAgain("13750000024");
        // Now as b, who follows a, so a has one follower and follows c.
        api.addFollowing(a.getId(), b.getId()).toBlocking().single();
        ChatTest.signInAgain("13750000025");

        MainActivity main = messagesTab();
        main.findViewById(R.id.mLoveMenu).performClick();
        LoveMeActivity love = next(main, LoveMeActivity.class);
        ViewPager pager = love.findViewById(R.id.viewPager);
        // The first page lists followers only, so b appears and c, whom a follows, must not.
        waitFor(() -> shows(pager, "小楠"));
        assertTrue(!shows(pager, "小萱"));
        pager.setCurrentItem(1);
        // The second page lists the members a follows.
        waitFor(() -> shows(pager, "小萱"));
    }

    @Test
    public void aFollowingsPageThatFailedLoadsWhenTheFooterIsTapped() {
        List<User> women = new ArrayList<>();
        // Twenty-one members, one more than fits on the first page the test expects; the index
        // builds each number's suffix, so i = 0 gives 10 and i = 20 gives 30.
        for (int i = 0; i < 21; i++) women.add(signIn("137500002" + (10 + i), "小溪" + i, "女"));
        User a = signIn("13750000097", "阿诚", "男");
        // a follows every one of them; the test expects 小溪1 on the first page and 小溪0, the
        // earliest follow, only on the next.
        for (User w : women) api.addFollowing(w.getId(), a.getId()).toBlocking().single();

        MainActivity main = messagesTab();
        main.findViewById(R.id.mLoveMenu).performClick();
        LoveMeActivity love = next(main, LoveMeActivity.class);
        ((ViewPager) love.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The second fragment is the followings list; its rows are read directly once the pager
        // has moved to it.
        Fragment following = ListScreens.fragments(love.getSupportFragmentManager()).get(1);
        RecyclerView rows = ListScreens.rowsOf(following);
        waitFor(() -> shows(rows, "小溪1"));
        // the next page fails, then comes on the footer's retry
        SERVER.failRequests("GET user/\\d+/following");
        // Scrolling to the end asks for the next page while that request pattern fails, leaving
        // the footer in its load-failed state.
        ListScreens.scrolledToTheEnd(following);
        // The failure is cleared before the tap, so the retry succeeds.
        SERVER.failRequests(null);
        // footerTapped finds the footer by its load-failed text and taps it.
        ListScreens.footerTapped(rows, love.getString(R.string.text_load_fail));
        waitFor(() -> shows(rows, "小溪0"));
    }

    @Test
    public void aCommentsPageThatFailedLoadsWhenTheFooterIsTapped() {
        User a = signIn("13750000096", "阿文", "男");
        api.addFeed(new FeedModel("山顶", new ArrayList<>(List.of("files/top")), false, null)).toBlocking().single();
        long feedId = api.getFeedList(0, 0, a.getId(), null, 20, 0.0, 0.0).toBlocking().single().getData().get(0).getId();
        // The commenter's 21 comments are one more than the first page, so the oldest needs a
        // second page.
        signIn("13750000095", "小雨", "女");
        for (int i = 0; i < 21; i++) api.addComment(feedId, "风景" + i, null).toBlocking().single();
        ChatTest.signInAgain("13750000096");

        MainActivity main = messagesTab();
        main.findViewById(R.id.mFeedMsgMenu).performClick();
        FeedMsgActivity notices = next(main, FeedMsgActivity.class);
        // The notice screen's first fragment is the comments page.
        RecyclerView rows = ListScreens.fragments(notices.getSupportFragmentManager()).get(0).getView().findViewById(R.id.recyclerview);
        waitFor(() -> shows(rows, "风景1"));
        // The regex matches only the commented-notice list request, so only that paging call
        // fails.
        SERVER.failRequests("GET user/\\d+/commented");
        // Drags at most 20 times and stops as soon as the list can no longer scroll down, so the
        // end is reached however tall the rows render.
        for (int i = 0; i < 20 && rows.canScrollVertically(1); i++) ListScreens.drag(rows, 0.9f, 0.1f);
        SERVER.failRequests(null);
        ListScreens.footerTapped(rows, "加载失败，请点我重试");
        // 风景0, the oldest comment, appears only once the retried page loads.
        waitFor(() -> shows(rows, "风景0"));
    }

    @Test
    public void systemNoticeIsListedAndReadOnLeaving() {
        User a = signIn("13750000026", "阿涛", "男");
        MainActivity main = messagesTab();
        // The IM account that system notices come from, read from the app's stored config.
        String notification = com.gallarex.social.common.internal.AppConfigStore.INSTANCE.readConfig().getIm().getNotification();
        // The operator's notice account sends, then the member's device comes back
        ChatTest.deviceSends(notification, "XY" + a.getId(), "欢迎加入");
        imLogin(a.getId());

        // The system messages screen lists the notice.
        main.findViewById(R.id.mSystemMenu).performClick();
        SystemMsgActivity system = next(main, SystemMsgActivity.class);
        waitFor(() -> shows(system.findViewById(R.id.fragment_sysmsg), "欢迎加入"));

        // The notifications screen is built from the intent main started, so it gets the same
        // extras as on a device.
        main.findViewById(R.id.mNotificationMenu).performClick();
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> shows(controller.get().findViewById(R.id.mList), "欢迎加入"));
        TIMConversationExt conversation = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, notification));
        // One unread message while the screen is open: being shown alone does not mark it read.
        assertEquals(1, conversation.getUnreadMessageNum());
        // Moving the screen through pause, stop and destroy marks the conversation read.
        controller.pause().stop().destroy();
        assertEquals(0, conversation.getUnreadMessageNum());
    }

    @Test
    public void pullingTheSystemNoticesDownShowsTheNewOne() {
        User a = signIn("13750000037", "阿城", "男");
        String notification = com.gallarex.social.common.internal.AppConfigStore.INSTANCE.readConfig().getIm().getNotification();
        ChatTest.deviceSends(notification, "XY" + a.getId(), "欢迎加入");
        // Signing into IM after the send delivers the waiting notice to this device.
        imLogin(a.getId());
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(() -> shows(page.findViewById(R.id.mList), "欢迎加入"));
        ChatTest.deviceSends(notification, "XY" + a.getId(), "周末有活动");
        // Logging in again after the second send brings the new message to the device without
        // rebuilding the page.
        imLogin(a.getId());
        // A downward drag on the refresh layout triggers the pull-to-refresh.
        ListScreens.drag(page.findViewById(R.id.mRefresh), 0.1f, 0.9f);
        waitFor(() -> shows(page.findViewById(R.id.mList), "周末有活动"));
        // The refresh adds the new notice without dropping the earlier one.
        assertTrue(shows(page.findViewById(R.id.mList), "欢迎加入"));
    }

    @Test
    public void followCommentAndReviewArriveAsNoticesThatTheirScreensRead() {
        User a = signIn("13750000027", "阿诺", "男");
        api.addFeed(new FeedModel("山顶日出", new ArrayList<>(List.of("files/sunrise")), false, null)).toBlocking().single();
        long feedId = api.getFeedList(0, 0, a.getId(), null, 20, 0.0, 0.0).toBlocking().single().getData().get(0).getId();
        // The video certification is filed and then rejected on the backend, producing the review
        // notice checked below.
        api.addCertification(new Certificate(Certificate.TYPE_VID, List.of("files/v27"), null, 0), a.getId()).toBlocking().single();
        SERVER.reviewCertification(a.getId(), Certificate.TYPE_VID, false);
        User b = signIn("13750000028", "小琪", "女");
        // Signed in as b, who follows a and then comments on a's post, making the other two
        // notices.
        api.addFollowing(a.getId(), b.getId()).toBlocking().single();
        api.addComment(feedId, "真壮观", null).toBlocking().single();
        ChatTest.signInAgain("13750000027");

        // the review, the follow and the comment count on the messages tab
        MainActivity main = messagesTab();
        TextView badge = main.findViewById(R.id.mUnreadText);
        waitFor(() -> "3".contentEquals(badge.getText()));

        main.findViewById(R.id.mNotificationMenu).performClick();
        ActivityController<NotificationActivity> system = Robolectric.buildActivity(NotificationActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        // The rejected review appears among the system notices.
        waitFor(() -> shows(system.get().findViewById(R.id.mList), "你的视频认证未通过"));
        // Leaving the screen marks the review read.
        system.pause().stop().destroy();

        main.findViewById(R.id.mFeedMsgMenu).performClick();
        // The feed-notice screen is opened and closed at once, which marks the comment read.
        Robolectric.buildActivity(FeedMsgActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        // Only the follow is left unread, since the screen that lists it is never opened.
        waitFor(() -> "1".contentEquals(badge.getText()));
    }
}
