/*
 * Checks a post's page reached from the moments tab: writing comments and replies through the
 * separate text editor screen, deleting one's own comment, retrying a failed comment page, the
 * members-only photo lock and the author's delete. Each test signs members in through member,
 * creates posts with PostFeedTest.post, then opens the page with openPost, which taps the post's
 * row and builds FeedActivity from the intent the tap started. Text goes in through write, which
 * hands the editor's result back to the post page the way the system would once the editor
 * finishes. Server state is read back through comments and postOf, and waitFor polls until it
 * matches.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.TextEditorActivity;
import com.gallarex.social.view.activity.feed.FeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.Comment;
import app.feed.model.Feed;
import app.feed.model.FeedModel;
import app.model.filter.User;

/** J9: a post's page with its comments, written through the text editor; its members-only photos and its own menu. */
public class PostCommentTest extends ListScreens {

    /** The post's page, opened from its row on the moments tab. */
    private FeedActivity openPost(String content) {
        // A fresh main screen for the member signed in last, switched to the moments tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabFeed).performClick();
        RecyclerView feeds = rowsOf(page(main, 0));
        waitFor(() -> row(feeds, content) != null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Waits out the click throttle before the row is tapped.
        waitOutClickThrottle();
        row(feeds, content).findViewById(R.id.mRootLayout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the tap opened anything other than the post page.
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedActivity.class, next).setup().get();
    }

    /** Types text into the editor the view opened and confirms; the editor's answer goes back to the post. */
    private TextEditorActivity write(FeedActivity post, String text) {
        // The tap that led here must have started the editor for a result.
        ShadowActivity.IntentForResult toEditor = shadowOf(post).getNextStartedActivityForResult();
        // The post page's request code for the editor; receiveResult below hands the same intent
        // back.
        assertEquals(1949, toEditor.requestCode);
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.mInput)).setText(text);
        editor.findViewById(R.id.mActionText).performClick();
        // The result is forwarded only when the editor accepted the text and finished; refused
        // input such as whitespace keeps it open and nothing reaches the post.
        if (editor.isFinishing()) {
            shadowOf(post).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    private static List<Comment> comments(Feed feed) {
        // First page of up to 50 comments, more than any test here writes.
        return api().getCommentList(feed.getId(), 0, 50).toBlocking().single().getData();
    }

    private static Feed postOf(long author) {
        // Returns the author's first listed post, as each test gives the author one post, and
        // fails the test when there is none.
        for (Feed f : api().getFeedList(0, 0, author, null, 20, LON, LAT).toBlocking().single().getData()) return f;
        throw new AssertionError("no post");
    }

    @Test
    public void aCommentWrittenInTheEditorAppearsUnderThePostAndAnEmptyOneIsRefused() {
        User anna = member("13720000901", "Anna9", "女", "杭州", 120.16, 30.27);
        PostFeedTest.post("Anna9 的花");
        member("13720000902", "Carl9", "男", "杭州", 120.15, 30.28);
        FeedActivity post = openPost("Anna9 的花");
        RecyclerView list = post.findViewById(R.id.mList);

        post.findViewById(R.id.mCommentLayout).performClick();
        // Three spaces count as empty: the editor stays open and warns that at least two
        // characters are needed.
        TextEditorActivity empty = write(post, "   ");
        assertFalse(empty.isFinishing());
        assertEquals("至少输入2个字", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.mCommentLayout).performClick();
        write(post, "真好看");
        // The row is there at once, before the server has answered; the wait below then checks the
        // server.
        assertNotNull(row(list, "真好看"));
        waitFor(() -> comments(postOf(anna.getId())).size() == 1);
        assertEquals("真好看", comments(postOf(anna.getId())).get(0).getContent());
    }

    @Test
    public void aReplyNamesTheCommenterAndOwnCommentsCanBeDeleted() {
        User anna = member("13720000911", "Anna91", "女", "杭州", 120.16, 30.27);
        PostFeedTest.post("Anna91 的书");
        // Bella, signed in for the call below, leaves the comment that Carl replies to.
        User bella = member("13720000912", "Bella91", "女", "宁波", 121.55, 29.87);
        api().addComment(postOf(anna.getId()).getId(), "我也在看", null).toBlocking().single();
        member("13720000913", "Carl91", "男", "杭州", 120.15, 30.28);
        FeedActivity post = openPost("Anna91 的书");
        RecyclerView list = post.findViewById(R.id.mList);
        waitFor(() -> row(list, "我也在看") != null);

        // Tapping a comment's body replies to that commenter, unlike the comment bar, which
        // comments on the post.
        row(list, "我也在看").findViewById(R.id.mFeedLayout).performClick();
        write(post, "一起读");
        waitFor(() -> comments(postOf(anna.getId())).size() == 2);
        // Index 0 is the newest comment, so the reply comes first.
        Comment reply = comments(postOf(anna.getId())).get(0);
        assertEquals("一起读", reply.getContent());
        assertEquals(bella.getId(), reply.getTo().getId());

        // the page shows the reply; after a reload its own delete removes it on the server
        assertNotNull(row(list, "@Bella91一起读"));
        // Reopens the page so its rows come from the server rather than from the local insert.
        post = openPost("Anna91 的书");
        RecyclerView reloaded = post.findViewById(R.id.mList);
        waitFor(() -> row(reloaded, "@Bella91一起读") != null);
        row(reloaded, "@Bella91一起读").findViewById(R.id.mDeleteText).performClick();
        // The row leaves the list at once; the server delete is awaited next.
        assertNull(row(reloaded, "@Bella91一起读"));
        waitFor(() -> comments(postOf(anna.getId())).size() == 1);
        assertTrue(row(reloaded, "我也在看") != null);
    }

    @Test
    public void aFailedCommentPageIsAskedForAgainByATapOnItsFooter() {
        User anna = member("13720000941", "Anna94", "女", "杭州", 120.16, 30.27);
        PostFeedTest.post("Anna94 的猫");
        // 21 comments, so the test expects 喵20 on the first page and 喵0 only on the next.
        for (int i = 0; i < 21; i++) api().addComment(postOf(anna.getId()).getId(), "喵" + i, null).toBlocking().single();
        member("13720000942", "Carl94", "男", "杭州", 120.15, 30.28);
        FeedActivity post = openPost("Anna94 的猫");
        RecyclerView list = post.findViewById(R.id.mList);
        waitFor(() -> row(list, "喵20") != null);
        // Only comment-list requests fail while the list is dragged to its end.
        SERVER.failRequests("GET feed/\\d+/comment");
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) drag(list, 0.9f, 0.1f);
        // The footer then shows the load-failed text.
        waitFor(() -> row(list, post.getString(R.string.text_load_fail)) != null);
        SERVER.failRequests(null);
        // Tapping the failed footer asks for the page again, now that requests succeed.
        row(list, post.getString(R.string.text_load_fail)).performClick();
        waitFor(() -> row(list, "喵0") != null);
    }

    @Test
    public void membersOnlyPhotosAreLockedForNonMembersAlone() {
        member("13720000921", "Anna92", "女", "杭州", 120.16, 30.27);
        // The true flag marks the post members only; it is added while Anna92 is signed in.
        api().addFeed(new FeedModel("Anna92 的私照", new ArrayList<>(List.of("files/1")), true, null)).toBlocking().single();
        User carl = member("13720000922", "Carl92", "男", "杭州", 120.15, 30.28);
        // Before membership the photo lock is shown to Carl.
        assertEquals(View.VISIBLE, openPost("Anna92 的私照").findViewById(R.id.mLockLayout).getVisibility());
        // makeVip gives Carl a membership, and the page is opened afresh so it reads the new
        // status.
        makeVip(carl);
        assertNotEquals(View.VISIBLE, openPost("Anna92 的私照").findViewById(R.id.mLockLayout).getVisibility());
    }

    @Test
    public void theAuthorsDeleteOnThePostPageDeletesThePost() {
        member("13720000931", "Anna93", "女", "杭州", 120.16, 30.27);
        PostFeedTest.post("Anna93 的旧照");
        // the author's own posts are on the "me" tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        // The me tab's own-posts list, found by id in the main screen.
        RecyclerView own = main.findViewById(R.id.mList);
        waitFor(() -> row(own, "Anna93 的旧照") != null);
        waitOutClickThrottle();
        row(own, "Anna93 的旧照").findViewById(R.id.mRootLayout).performClick();
        FeedActivity post = Robolectric.buildActivity(FeedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        post.findViewById(R.id.mMenuImage).performClick();
        // On the author's own post the menu's jubao_shanchu entry deletes, after the dialog's
        // positive button confirms.
        post.findViewById(R.id.jubao_shanchu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The page closes once the delete goes through; the post must then be gone for the viewer.
        waitFor(post::isFinishing);
        assertNull(PostFeedTest.onServer("Anna93 的旧照"));
    }
}
