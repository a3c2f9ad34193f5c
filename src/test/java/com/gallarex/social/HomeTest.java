/*
 * Covers the home screen reached from the welcome page: IM unread counts, saved config, tab
 * switching, the survey and location upload, the permission-gated nearby page, inbox entries,
 * routing by account status and forced sign-out. home() signs nothing in itself; it relies on the
 * member left in UserSession and follows the welcome page's started intent into MainActivity.
 * answerPermission stands in for the system permission dialog by reading the pending request
 * intent and delivering a result, so tests that need location call locatedAt before granting. IM
 * messages are sent with imSend before home() so the unread count is there when the home screen
 * logs in.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.ChatActivity;
import com.gallarex.social.view.activity.CommentActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.NotificationActivity;
import com.gallarex.social.view.activity.SelectGenderActivity;
import com.gallarex.social.view.activity.SystemMsgActivity;
import com.gallarex.social.view.activity.register.GenderSelectActivity;
import com.gallarex.social.view.activity.feed.FeedMsgActivity;
import com.gallarex.social.view.activity.msg.LoveMeActivity;
import com.gallarex.social.view.activity.user.EntryActivity2;
import com.gallarex.social.view.activity.user.JoinActivity;
import com.gallarex.social.view.adapter.FragmentTabAdapter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.filter.User;

/** J6: the home screen, its tabs, IM login, config, location upload and forced sign-out. */
public class HomeTest extends TestBackend {

    /** The signed-in member's welcome page moves on to the home screen, which is then built. */
    private MainActivity home(Intent extras) {
        // The welcome page with a member in session is expected to start MainActivity at once,
        // without showing sign-in.
        EntryActivity2 welcome = Robolectric.buildActivity(EntryActivity2.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Extras such as the survey or permission flags are added to the welcome page's own intent
        // before the home screen is built from it.
        return Robolectric.buildActivity(MainActivity.class, next.putExtras(extras)).setup().get();
    }

    /** Answers the activity's pending permission request as the system does; returns its request code. */
    private static int answerPermission(Activity activity, boolean granted) {
        // Robolectric records a permission request as an intent started for a result, carrying the
        // requested names under the platform's extra key.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Permissions are granted before the result is delivered so that a later permission check
        // in the app sees them as held.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer; for two names and granted, results is
        // {GRANTED, GRANTED}.
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return ask.requestCode;
    }

    private static void imSend(String from, String to, String text) {
        // Logs in to IM as the sender with an empty second argument; an error from either callback
        // fails the test through AssertionError.
        TIMManager.getInstance().login(from, "", new TIMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        // The message is a single text element sent one-to-one to the receiver's IM id.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onSuccess(TIMMessage m) {
            }

            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
    }

    @Test
    public void memberReachesHomeWithImConfigAndTabs() {
        User peer = signIn("13710000001", "阿青", "女");
        User me = signIn("13710000002", "阿明", "男");
        // Both ids get the XY prefix, matching the id the home screen logs in with, so the peer's
        // message is counted as unread for me.
        imSend("XY" + peer.getId(), "XY" + me.getId(), "你好");
        MainActivity main = home(new Intent());

        // IM login as "XY"+id: the peer's message counts on the messages tab
        TextView badge = main.findViewById(R.id.mUnreadText);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // GET config is saved
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.gallarex.social.config", Context.MODE_PRIVATE)
                .getString("config", "").contains(SERVER.baseUrl()));

        // each tab shows its own page: people and moments pagers, swipe cards, inbox, my page
        int[] tabs = {R.id.mTabUser, R.id.mTabFeed, R.id.mTabMatch, R.id.mTabMessage, R.id.mTabMine};
        // Each mark is a view id found only on the page of the tab with the same index, for
        // example the fling view on the match tab.
        int[] marks = {R.id.viewPager, R.id.viewPager, R.id.flingview, R.id.mCommentMenu, R.id.mNickText};
        ViewGroup pages = main.findViewById(R.id.mContainer);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the tab's page change finish before the container is
            // checked for exactly one page.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pages.getChildCount());
            assertNotNull(pages.findViewById(marks[i]));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void newMemberAnswersTheSurveyAndSharesLocation() {
        User me = signIn("13710000003", "阿华", "男");
        // The extras premission and survey ask the home screen to show the questionnaire and
        // request location, as after paying the entry fee.
        MainActivity main = home(new Intent().putExtra("premission", true).putExtra("survey", true));
        // the questionnaire (as after paying the entry fee): the tapped answer is posted
        ListView answers = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Tapping position 1 of the answer list is expected to post the answer text 应用商店 for this
        // member.
        answers.performItemClick(null, 1, 1);
        waitFor(() -> "应用商店".equals(SERVER.lastAnswer(me.getId())));

        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The platform fix is set before the grant, so the location read after it is 120.19,
        // 30.26.
        locatedAt(120.19, 30.26);
        assertEquals(4, answerPermission(main, true));

        // PUT /user/location with the platform's fix
        waitFor(() -> SERVER.location(me.getId()) != null);
        assertEquals(120.19, SERVER.location(me.getId())[0], 1e-6);
        assertEquals(30.26, SERVER.location(me.getId())[1], 1e-6);
    }

    @Test
    public void nearbyPageWaitsForLocationPermission() {
        // 阿哲 stores a location in 杭州 so that a member near the viewer exists for the nearby list.
        signIn("13710000011", "阿哲", "男");
        ApiClient.instance.getApiService().setUser("浙江", "杭州", "120.2", "30.3").toBlocking().single();
        signIn("13710000005", "阿丽", "女");
        MainActivity main = home(new Intent());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        // "附近" without the permission: stays on the first page and asks (request code 3)
        pager.setCurrentItem(1);
        assertEquals(0, pager.getCurrentItem());
        // Only the low 16 bits are compared, since a request made from a fragment can carry extra
        // bits above its own code 3.
        assertEquals(3, answerPermission(main, false) & 0xffff);
        assertEquals(main.getString(R.string.text_location_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        locatedAt(120.19, 30.26);
        pager.setCurrentItem(1);
        answerPermission(main, true);
        assertEquals(1, pager.getCurrentItem());
        // the nearby page, shown once without a fix, loads again with it: the member near shows a distance
        RecyclerView nearby = ((Fragment) ((FragmentTabAdapter) pager.getAdapter()).getItem(1)).getView().findViewById(R.id.mList);
        waitFor(() -> nearby.getChildCount() == 1 && nearby.getChildAt(0).findViewById(R.id.tv_distance).getVisibility() == View.VISIBLE);
    }

    @Test
    public void inboxOpensChatsAndNotices() {
        User peer = signIn("13710000006", "小雨", "女");
        User me = signIn("13710000007", "小林", "男");
        imSend("XY" + peer.getId(), "XY" + me.getId(), "在吗");
        MainActivity main = home(new Intent());
        main.findViewById(R.id.mTabMessage).performClick();
        RecyclerView list = main.findViewById(R.id.mList);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("小雨", ((TextView) list.getChildAt(0).findViewById(R.id.mNickText)).getText().toString());

        // 全部已读: the tab bar's badge goes (the row has a badge of the same id)
        View tabBadge = ((View) main.findViewById(R.id.mTabMessage).getParent()).findViewById(R.id.mUnreadText);
        assertEquals(View.VISIBLE, tabBadge.getVisibility());
        main.findViewById(R.id.mReadAllMenu).performClick();
        waitFor(() -> tabBadge.getVisibility() == View.GONE);
        list.getChildAt(0).findViewById(R.id.mUserLayout).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] menus = {R.id.mCommentMenu, R.id.mNotificationMenu, R.id.mSystemMenu, R.id.mFeedMsgMenu, R.id.mLoveMenu};
        Class<?>[] screens = {CommentActivity.class, NotificationActivity.class, SystemMsgActivity.class, FeedMsgActivity.class, LoveMeActivity.class};
        // getNextStartedActivity removes the intent it returns, so each menu is checked against
        // only the screen it started.
        for (int i = 0; i < menus.length; i++) {
            main.findViewById(menus[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // the support entry opens the chat with the service account
        main.findViewById(R.id.mServiceMenu).performClick();
        // The service chat starts asynchronously; peekNextStartedActivity waits without removing
        // the intent read next.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member who stopped at the SMS code (status 1) or before the entry fee (4), signed in on this phone. */
    private static void unfinished(String phone, boolean withProfile) {
        // The member is signed in by SMS only, so their status stays unfinished.
        User user = smsSignIn(phone);
        if (withProfile) {
            user.setNick("阿新");
            user.setGender("男");
            // Setting nick and gender through initUser moves the account on to the entry fee step.
            ApiClient.instance.getApiService().initUser(user.getId(), user).toBlocking().single();
        }
        // Saving the user in UserSession makes the reopened app treat this member as signed in.
        UserSession.INSTANCE.saveUser(user);
    }

    /** The page the reopened app's home screen hands on to, once the member's status is back. */
    private String routedFromHome() {
        MainActivity main = home(new Intent());
        // The home screen closes itself once the status comes back, so the test waits for it to
        // finish before reading where it went.
        waitFor(main::isFinishing);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void reopenedAccountIsRoutedByItsStatus() {
        unfinished("13710000009", false);
        // Without a profile the member goes to gender selection, and with one to the entry fee
        // page.
        assertEquals(GenderSelectActivity.class.getName(), routedFromHome());
        unfinished("13710000010", true);
        assertEquals(JoinActivity.class.getName(), routedFromHome());
    }

    @Test
    public void forcedSignOutReturnsToWelcome() {
        User me = signIn("13710000004", "阿强", "男");
        // the account was disabled on the server: signed out, told so, back on the welcome page
        SERVER.banUser(me.getId(), true);
        MainActivity main = home(new Intent());
        waitFor(main::isFinishing);
        assertFalse(UserSession.INSTANCE.isAccountActive());
        assertEquals(EntryActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(main.getString(R.string.text_signed_out_passive), ShadowToast.getTextOfLatestToast());

        // the entry-fee page closes a home screen still open
        User other = signIn("13710000008", "阿伟", "男");
        MainActivity again = home(new Intent());
        // Only create() is run on the entry fee page, which is enough for it to close the home
        // screen still open.
        Robolectric.buildActivity(JoinActivity.class, new Intent().putExtra("data", other)).create();
        assertTrue(again.isFinishing());
    }

    @Test
    public void guestIsSentToSignInFromMyPage() {
        ActivityController<SelectGenderActivity> pick = Robolectric.buildActivity(SelectGenderActivity.class).setup();
        pick.get().findViewById(R.id.gender_male).performClick();
        pick.get().findViewById(R.id.tv_confirm).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(pick.get()).getNextStartedActivity()).setup().get();
        // The gender page is destroyed, so the home screen itself must route the guest to sign-in.
        pick.destroy();

        main.findViewById(R.id.mTabMine).performClick();
        // For a guest the my-page tab closes the home screen and opens the welcome page instead of
        // showing the page.
        assertTrue(main.isFinishing());
        assertEquals(EntryActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
