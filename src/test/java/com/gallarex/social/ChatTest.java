/*
 * Tests private chat against the test backend and the Tencent IM SDK: the app's send gate,
 * delivery and unread counts, incoming messages, images and voice clips. The static helpers are
 * package-visible, so other tests can sign members in again, buy VIP, open a chat or send from
 * another device. An IM identity is a member id prefixed with XY, and the current IM login decides
 * whose conversations are read or sent from. Helpers therefore log in as the needed identity
 * before each read or send and leave that login in place, and callers such as unreadOf log back in
 * afterwards.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.ChatActivity;
import com.gallarex.social.view.activity.user.VipActivity;
import com.elrimex.picker.ImageGridActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.filter.Auth;
import app.model.filter.User;

/** J14: private chat (POST /chat gate, IM send, incoming messages). */
public class ChatTest extends TestBackend {

    /** Signs an existing member in again (SMS code), as the app saves the session. */
    static User signInAgain(String phone) {
        // Requests an SMS code, reads it back from SERVER and exchanges it for Auth. It then saves
        // both the auth and the fetched user, and later API calls run as this member.
        ImRepository api = ApiClient.instance.getApiService();
        api.getAuthCode(phone).toBlocking().single();
        Auth auth = api.getAuth(phone, SERVER.lastSmsCode(phone)).toBlocking().single().getData();
        AuthStore.INSTANCE.saveAuth(auth);
        User user = api.getUser(auth.getUserId()).toBlocking().single().getData();
        UserSession.INSTANCE.saveUser(user);
        return user;
    }

    /** The signed-in member buys a month of VIP. */
    static void buyVip() {
        ImRepository api = ApiClient.instance.getApiService();
        // The order is created with the arguments 4L and 1, and the server marks it paid directly.
        SERVER.markOrderPaid(api.addOrder(4L, 1).toBlocking().single().getData().getId());
        // The user is fetched again and saved, so the session holds the VIP state before any chat
        // opens.
        UserSession.INSTANCE.saveUser(api.getUser(UserSession.INSTANCE.getUserId()).toBlocking().single().getData());
    }

    static void imLogin(long userId) {
        // For example, user 42 logs in to IM as XY42.
        imLogin("XY" + userId);
    }

    static void imLogin(String identifier) {
        // An empty signature is passed, and an error callback fails the test with an
        // AssertionError.
        TIMManager.getInstance().login(identifier, "", new TIMCallBack() {
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            public void onSuccess() {
            }
        });
    }

    /** A visible TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        // Each level of the search checks visibility, so text under a hidden parent never counts.
        // A match needs the whole text, not just part of it.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static ChatActivity openChat(long peerId) {
        // RECORD_AUDIO is granted before the chat screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The peer User is fetched by id and passed as the data extra that ChatActivity is built
        // with.
        User peer = ApiClient.instance.getApiService().getUser(peerId).toBlocking().single().getData();
        Intent intent = new Intent().putExtra("data", peer);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.mMessageInput)).setText(text);
        chat.findViewById(R.id.mSendText).performClick();
    }

    /** The sender's own device (IM login as the sender) sends a text to the peer. */
    static void deviceSends(long fromId, long toId, String text) {
        deviceSends("XY" + fromId, "XY" + toId, text);
    }

    static void deviceSends(String from, String to, String text) {
        // The IM login stays as the sender afterwards, so callers must log back in as the receiver
        // themselves, as the incoming-message test does.
        imLogin(from);
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            public void onSuccess(TIMMessage m) {
            }
        });
    }

    static long unread(long ownerId, long peerId) {
        return unread(ownerId, "XY" + peerId);
    }

    static long unread(long ownerId, String peer) {
        // Logging in as the owner makes this conversation the owner's own, so the count is the
        // owner's unread messages from the peer. The login is left as the owner.
        imLogin(ownerId);
        return new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer)).getUnreadMessageNum();
    }

    @Test
    public void textShowsInTheChatAndReachesThePeerUnread() {
        User b = signIn("13750000001", "小雨", "女");
        User a = signIn("13750000002", "阿明", "男");
        buyVip();
        imLogin(a.getId());
        ChatActivity chat = openChat(b.getId());
        send(chat, "你好呀");
        // The count is read on B's side, and 1 means exactly one message arrived. unreadOf
        // restores A's login after each check, so the open chat keeps sending as A.
        waitFor(() -> unreadOf(b.getId(), a.getId()) == 1);
        assertTrue(shows(chat.findViewById(R.id.mList), "你好呀"));
        // A successful send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.mMessageInput)).getText().toString());
    }

    // Reads the peer's unread count, then logs the sender back in
    private static long unreadOf(long ownerId, long senderId) {
        long n = unread(ownerId, senderId);
        imLogin(senderId);
        return n;
    }

    @Test
    public void sendingIsRefusedToBannedPeersAndToNonFriendsWithoutVip() {
        // A signs in last and is the sender throughout; the server bans the first member directly.
        User banned = signIn("13750000015", "小兰", "女");
        User b = signIn("13750000003", "小雪", "女");
        User a = signIn("13750000004", "阿强", "男");
        SERVER.banUser(banned.getId(), false);
        imLogin(a.getId());
        ChatActivity toBanned = openChat(banned.getId());
        send(toBanned, "你好");
        // Sending to a banned peer is refused at once with a toast.
        assertEquals("该用户已被封号,无法进行聊天", ShadowToast.getTextOfLatestToast());

        // A is not B's friend and has no VIP, so sending starts VipActivity and shows the
        // not-a-friend toast. The wait is on the started activity, which comes after the server's
        // answer.
        ChatActivity chat = openChat(b.getId());
        send(chat, "在吗");
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(VipActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals("对方还不是您的好友", ShadowToast.getTextOfLatestToast());
        // Neither refused peer received anything.
        assertEquals(0, unread(b.getId(), a.getId()));
        assertEquals(0, unread(banned.getId(), a.getId()));

        // the support account (客服, user 9999) takes a level-0 member's text
        imLogin(a.getId());
        // The support account, id 9999, accepts the text even though A has no VIP, and no VIP
        // screen starts.
        ChatActivity support = openChat(9999);
        send(support, "怎么开通会员");
        waitFor(() -> shows(support.findViewById(R.id.mList), "怎么开通会员"));
        assertEquals(null, shadowOf(support).getNextStartedActivity());
    }

    /** A level-0 member's chat records (per peer, per member) as the phone keeps them. */
    private static String record(long key) {
        // The records live in the com.gallarex.social.chat preferences, keyed by a member id
        // written as a string; a missing key reads as "".
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.gallarex.social.chat", 0).getString(String.valueOf(key), "");
    }

    @Test
    public void chatRecordsStartAfreshOnTheSameDayOfALaterMonth() {
        // Each member follows the other, each call made while signed in as one of them, and A is
        // signed in last.
        User b = signIn("13750000011", "小夏", "女");
        User a = signIn("13750000012", "阿飞", "男");
        ApiClient.instance.getApiService().addFollowing(b.getId(), a.getId()).toBlocking().single();
        signInAgain("13750000011");
        ApiClient.instance.getApiService().addFollowing(a.getId(), b.getId()).toBlocking().single();
        signInAgain("13750000012");
        imLogin(a.getId());
        // A's first chat with support puts A's id, in brackets, into the record under key 9999.
        send(openChat(9999), "在吗");
        waitFor(() -> record(9999).contains("[" + a.getId() + "]"));

        // Moving the clock 31 days lands on the same day of a later month, when the records are
        // expected to start afresh.
        ShadowSystemClock.advanceBy(Duration.ofDays(31));
        // The new chat with B is recorded under A's key, and 9999 is absent there, so the earlier
        // support chat was not carried into the fresh record.
        send(openChat(b.getId()), "你好");
        waitFor(() -> record(a.getId()).contains("\"" + b.getId() + "\""));
        assertFalse(record(a.getId()).contains("\"9999\""));
        // Chatting with support again adds 9999 to A's record, and A's id is still listed under
        // key 9999.
        send(openChat(9999), "还在吗");
        waitFor(() -> record(a.getId()).contains("\"9999\""));
        assertTrue(record(9999).contains("[" + a.getId() + "]"));
    }

    @Test
    public void incomingMessageShowsInTheOpenChatAndLeavingMarksItRead() {
        User a = signIn("13750000005", "阿杰", "男");
        User b = signIn("13750000006", "小静", "女");
        imLogin(b.getId());
        // The controller is kept so the chat can later be paused, stopped and destroyed.
        org.robolectric.android.controller.ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("data",
                        ApiClient.instance.getApiService().getUser(a.getId()).toBlocking().single().getData())).setup();
        // A's device sends while B is away; B's IM login hands it to the app's message listener
        deviceSends(a.getId(), b.getId(), "晚上好");
        // deviceSends left the IM login as A, so B must log in again before the open chat can see
        // anything.
        imLogin(b.getId());
        waitFor(() -> shows(controller.get().findViewById(R.id.mList), "晚上好"));
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "XY" + a.getId());
        // One message is still unread while the chat screen is open.
        assertEquals(1, new TIMConversationExt(c).getUnreadMessageNum());
        // Only after pause, stop and destroy does the count drop to 0, which shows that leaving
        // the chat marks the message read.
        controller.pause().stop().destroy();
        assertEquals(0, new TIMConversationExt(c).getUnreadMessageNum());
    }

    @Test
    public void pickedImageIsSentAndTheReceiverDownloadsIt() throws Exception {
        User b = signIn("13750000007", "小月", "女");
        User a = signIn("13750000008", "阿豪", "男");
        buyVip();
        imLogin(a.getId());
        ChatActivity chat = openChat(b.getId());
        // A real 64x48 JPEG is written to the cache, so the image path sent is a file that can be
        // decoded.
        File picture = new File(chat.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.mCameraImage).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        // The picker answer uses code 1004 with extra_result_items listing the one path.
        shadowOf(chat).receiveResult(pick, 1004, new Intent().putStringArrayListExtra("extra_result_items", new ArrayList<>(List.of(picture.getPath()))));
        waitFor(() -> unreadOf(b.getId(), a.getId()) == 1);

        imLogin(b.getId());
        // B opens the chat with A, which is what downloads the image into B's cache.
        ChatActivity received = openChat(a.getId());
        List<TIMMessage> last = new ArrayList<>();
        // Only the latest local message is asked for. last is read right after this call, so the
        // test expects the callback to have run by then.
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "XY" + a.getId())).getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMMessage> msgs) {
                last.addAll(msgs);
            }
        });
        // The first image's uuid names the file uuid.jpg that must now exist in B's cache.
        String uuid = ((TIMImageElem) last.get(0).getElement(0)).getImageList().get(0).getUuid();
        assertTrue(new File(received.getCacheDir(), uuid + ".jpg").isFile());
    }

    @Test
    public void everyPickedImageIsSent() throws Exception {
        User b = signIn("13750000031", "小桃", "女");
        User a = signIn("13750000032", "阿森", "男");
        buyVip();
        imLogin(a.getId());
        ChatActivity chat = openChat(b.getId());
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File picture = new File(chat.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(picture.getPath());
        }
        chat.findViewById(R.id.mCameraImage).performClick();
        // Both paths arrive in one picker result, and the unread count must reach 2, one message
        // per picked image.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), 1004, new Intent().putStringArrayListExtra("extra_result_items", picked));
        waitFor(() -> unreadOf(b.getId(), a.getId()) == 2);
    }

    @Test
    public void voiceHeldUnderASecondIsDropped() {
        User b = signIn("13750000009", "小晴", "女");
        User a = signIn("13750000010", "阿凯", "男");
        buyVip();
        imLogin(a.getId());
        ChatActivity chat = openChat(b.getId());
        chat.findViewById(R.id.mVoiceImage).performClick();
        View hold = chat.findViewById(R.id.mVoiceText);
        // After switching to voice mode, a touch down on the hold area shows the slide-to-cancel
        // hint.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(chat.getString(R.string.text_voice_slide_to_cancel), ((TextView) chat.findViewById(R.id.mRecordText)).getText().toString());
        // Lifting the finger 100 ms after touch down gives the too-short message.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(chat.getString(R.string.text_voice_too_short), ((TextView) chat.findViewById(R.id.mRecordText)).getText().toString());
        // The record overlay hides, no duration view exists, and B receives nothing.
        waitFor(() -> chat.findViewById(R.id.mRecordLayout).getVisibility() == View.GONE);
        assertEquals(null, chat.findViewById(R.id.mDurationText));
        assertEquals(0, unread(b.getId(), a.getId()));
    }

    @Test
    public void voiceHoldCancelledByTheSystemEndsTheRecording() {
        User b = signIn("13750000033", "小芸", "女");
        User a = signIn("13750000034", "阿海", "男");
        imLogin(a.getId());
        ChatActivity chat = openChat(b.getId());
        chat.findViewById(R.id.mVoiceImage).performClick();
        View hold = chat.findViewById(R.id.mVoiceText);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A system ACTION_CANCEL ends the recording just as a release does and hides the overlay;
        // back then finishes the chat normally.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        waitFor(() -> chat.findViewById(R.id.mRecordLayout).getVisibility() == View.GONE);
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aSecondVoiceClipReleasesTheFirstPlayer() throws Exception {
        User a = signIn("13750000011", "阿文", "男");
        User b = signIn("13750000012", "小芳", "女");
        // B sends A two sound messages, each with a duration of 3 and an empty temp .amr file.
        imLogin(b.getId());
        for (int i = 0; i < 2; i++) {
            TIMSoundElem clip = new TIMSoundElem();
            clip.setPath(File.createTempFile("clip", ".amr").getPath());
            clip.setDuration(3);
            TIMMessage msg = new TIMMessage();
            msg.addElement(clip);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "XY" + a.getId()).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                public void onError(int code, String desc) {
                    throw new AssertionError(desc);
                }

                public void onSuccess(TIMMessage m) {
                }
            });
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 3000 ms length, and the shadow of each created player is
        // collected in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        imLogin(a.getId());
        ViewGroup rows = openChat(b.getId()).findViewById(R.id.mList);
        // There is one row per clip, and each row's voice bubble is tapped in turn.
        waitFor(() -> rows.getChildCount() == 2);
        List<View> bubbles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) bubbles.add(rows.getChildAt(i).findViewById(R.id.mVoiceLayout));
        bubbles.get(0).performClick();
        bubbles.get(1).performClick();
        // Two players were created; the first reached END, so it was released, and only the second
        // is playing.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }
}
