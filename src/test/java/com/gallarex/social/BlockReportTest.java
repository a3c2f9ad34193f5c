/*
 * Drives the block, shield and report flows through real activities under Robolectric, checking
 * both the screens and what the server side stored through SERVER. Each test signs in two members;
 * the one signed in last is the actor, because the server keys the stored report and the block by
 * his id. reportWithPhoto is the shared step. It takes the report screen that an earlier click
 * started, shows that sending is refused without a photo, and feeds a picked temp file back as a
 * picker result. Later steps therefore start from a report whose photo is already uploaded.
 */
package com.gallarex.social;

import static com.gallarex.social.ProfileTest.findText;
import static com.gallarex.social.ProfileTest.openProfile;
import static com.gallarex.social.ProfileTest.post;
import static com.gallarex.social.ProfileTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.ReportActivity;
import com.gallarex.social.view.activity.SettingsActivity;
import com.gallarex.social.view.activity.TopicActivity;
import com.gallarex.social.view.activity.YinsiActivity;
import com.gallarex.social.view.activity.feed.FeedActivity;
import com.gallarex.social.view.activity.user.UserActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.feed.Topic;
import app.feed.model.FeedModel;
import app.model.filter.User;

/** J13: block, shield and report. */
public class BlockReportTest extends TestBackend {

    /** Opens the report screen the activity started, with an evidence photo picked and uploaded. */
    private static ReportActivity reportWithPhoto(android.app.Activity from) throws Exception {
        // The report screen must be the activity that the caller's last click started, and it is
        // built from that same intent, so whatever the caller put in it reaches ReportActivity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        // Committing before any photo is picked must only raise the photo-required toast and leave
        // the screen open.
        report.findViewById(R.id.txt_commit).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // The picker is started for a result, and its intent is kept so that the answer below
        // matches that request.
        report.findViewById(R.id.mAvatarImage).performClick();
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        // The file holds only three bytes; only its path travels back in the picker result.
        File photo = File.createTempFile("evidence", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The answer uses result code 1004 and an extra_result_items list of paths, the same shape
        // CertTest and ChatTest use for picked images.
        shadowOf(report).receiveResult(picker, 1004, new Intent().putStringArrayListExtra("extra_result_items", paths));
        // the upload's answer enables sending
        waitFor(() -> {
            // Commit is clicked on every check; once the toast differs from the photo-required
            // text, the upload has been accepted. No reason is chosen yet, so these clicks cannot
            // send, as the next test shows.
            report.findViewById(R.id.txt_commit).performClick();
            return !"请上传照片".equals(ShadowToast.getTextOfLatestToast());
        });
        return report;
    }

    @Test
    public void reportAPostWithAReasonAndPhoto() throws Exception {
        // Lily posts while she is signed in. Her post id is then read straight from the API so the
        // stored report can be compared with it; she has only this one post, so it is element 0.
        User lily = signIn("13740000101", "Lily101", "女");
        post("a rude post", false);
        long feedId = ApiClient.instance.getApiService().getFeedList(0, 0, lily.getId(), null, 20, 0, 0).toBlocking().single().getData().get(0).getId();
        // Tom signs in last, which makes him the reporter whose id keys SERVER.lastReport below.
        User me = signIn("13740000102", "Tom102", "男");

        UserActivity1 profile = openProfile(lily);
        rowOf(profile, "a rude post").performClick();
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The post's menu and then its report entry start ReportActivity, which reportWithPhoto
        // picks up from feed.
        feed.findViewById(R.id.mMenuImage).performClick();
        feed.findViewById(R.id.jubao_shanchu).performClick();

        ReportActivity report = reportWithPhoto(feed);
        // These two clicks select the reason that is stored as the title checked below.
        report.findViewById(R.id.txtliyou).performClick();
        report.findViewById(R.id.gg).performClick();
        report.findViewById(R.id.txt_commit).performClick();
        // The screen finishes at once, but the report reaches the server later, hence the wait.
        assertTrue(report.isFinishing());
        waitFor(() -> SERVER.lastReport(me.getId()) != null);
        Map<String, Object> stored = SERVER.lastReport(me.getId());
        // The stored record carries type 1 for this post report, the post id as which, the chosen
        // reason as title, and the uploaded photo's server path under files/ as medium.
        assertEquals(1, stored.get("type"));
        assertEquals(feedId, stored.get("which"));
        assertEquals("涉及广告", stored.get("title"));
        assertTrue(((String) stored.get("medium")).startsWith("files/"));
    }

    @Test
    public void reportWithoutAReasonIsRefused() throws Exception {
        User lily = signIn("13740000103", "Lily103", "女");
        User me = signIn("13740000104", "Tom104", "男");

        UserActivity1 profile = openProfile(lily);
        // Opened from the profile's more menu, the report entry targets the member rather than a
        // post.
        profile.findViewById(R.id.img_more_user).performClick();
        profile.findViewById(R.id.jubao_shanchu).performClick();
        ReportActivity report = reportWithPhoto(profile);
        // This toast comes from the last commit inside reportWithPhoto: with no reason picked, the
        // screen stays open and nothing is stored.
        assertEquals("请选择举报种类", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertNull(SERVER.lastReport(me.getId()));
    }

    @Test
    public void blockedAndShieldedUsersAreReleasedFromTheLists() {
        User lily = signIn("13740000105", "Lily105", "女");
        User me = signIn("13740000106", "Tom106", "男");

        UserActivity1 profile = openProfile(lily);
        profile.findViewById(R.id.img_more_user).performClick();
        // This menu entry blocks Lily and closes her profile, so finishing is the sign that it
        // completed.
        profile.findViewById(R.id.lahei).performClick();
        waitFor(profile::isFinishing);
        assertTrue(SERVER.blocks(me.getId(), lily.getId()));

        // Mine tab -> settings -> block list
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        main.findViewById(R.id.mSettingsMenu).performClick();
        // Each screen is built from the intent that the previous click started, following the
        // app's real navigation path.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.mBlockMenu).performClick();
        YinsiActivity lists = Robolectric.buildActivity(YinsiActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // rowOf finds Lily's row by her display name; its delete text releases her.
        rowOf(lists, "Lily105").findViewById(R.id.mDeleteText).performClick();
        // The release is awaited on the server first, and then the row must also be gone from the
        // list that is still on screen.
        waitFor(() -> !SERVER.blocks(me.getId(), lily.getId()));
        View root = lists.getWindow().getDecorView();
        assertNull(findText(root, "Lily105"));

        // shielded (a post's "block" menu) -> second tab
        ApiClient.instance.getApiService().getPingbi(me.getId(), lily.getId()).toBlocking().single();
        ((ViewPager) lists.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The shield was added through the API, and the ViewPager's second page lists it. Its row
        // must vanish at once on screen, while the server side is awaited afterwards.
        rowOf(lists, "Lily105").findViewById(R.id.mDeleteText).performClick();
        assertNull(findText(root, "Lily105"));
        // The shield list is polled until it is empty, which confirms that the release reached the
        // server.
        waitFor(() -> ApiClient.instance.getApiService().getPingbiList(me.getId(), 0, 20).toBlocking().single().getData().isEmpty());
    }

    @Test
    public void blockingAMemberTakesAllTheirPostsOffAnOpenTopic() {
        User lily = signIn("13740000107", "Lily107", "女");
        // The topic is created directly on the server, and Lily, still signed in, posts two texts
        // into it by its id.
        long id = SERVER.addTopic("晚饭", "吃了什么", "");
        for (String text : new String[]{"面条", "饺子"}) {
            ApiClient.instance.getApiService().addFeed(new FeedModel(text, new ArrayList<>(List.of("files/none")), false, id)).toBlocking().single();
        }
        signIn("13740000108", "Tom108", "男");
        PublishTest.allowLocation();
        // The Topic object goes into the data extra, and the screen stays open so its decor view
        // can be searched after the block.
        Topic topic = ApiClient.instance.getApiService().getTopic(id).toBlocking().single().getData();
        View root = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("data", topic)).setup().get().getWindow().getDecorView();
        // Rows show as #topic#text, so both posts must be on screen before the block for the later
        // absence to mean anything.
        waitFor(() -> findText(root, "#晚饭#面条") != null && findText(root, "#晚饭#饺子") != null);

        UserActivity1 profile = openProfile(lily);
        profile.findViewById(R.id.img_more_user).performClick();
        profile.findViewById(R.id.lahei).performClick();
        waitFor(profile::isFinishing);
        // The open topic screen drops the posts without being rebuilt. The test waits for one post
        // to go and then requires the other to be gone already.
        waitFor(() -> findText(root, "#晚饭#饺子") == null);
        assertNull(findText(root, "#晚饭#面条"));
    }
}
