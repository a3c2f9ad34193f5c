/*
 * Exercises the join-fee paywall. paywall creates a member who is at status 4 after initUser and
 * opens JoinActivity with that user as its data extra. pay taps join and waits for a PayReq to
 * reach the WeChat API factory. wechatAnswers replays WeChat's result through WXPayEntryActivity.
 * The app opens only when the backend holds a paid order: the first test marks the order paid
 * before answering success, and the second answers success for an unpaid order and expects the
 * paywall to stay.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.common.wxapi.WXPayEntryActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.user.JoinActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.filter.User;
import app.model.filter.UserExtra;

/** J4: the entry fee ("join") paywall after the profile is made. */
public class JoinFeeTest extends TestBackend {

    private User user;

    /** A member who finished the profile wizard (status 4) on the paywall, as NickActivity opens it. */
    private ActivityController<JoinActivity> paywall(String phone) {
        user = ProfileWizardTest.newUser(phone);
        user.setNick("阿杰");
        user.setGender("男");
        ImRepository api = ApiClient.instance.getApiService();
        api.initUser(user.getId(), user).toBlocking().single();
        user = api.getUser(user.getId()).toBlocking().single().getData();
        // Checks that initUser with a nick and gender leaves the member at status 4, which both
        // paywall tests assume.
        assertEquals(4, user.getStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class).putExtra("data", user);
        return Robolectric.buildActivity(JoinActivity.class, intent).setup();
    }

    /** Taps join and waits until the order went to WeChat pay. */
    private void pay(JoinActivity join) {
        // Cleared first, so the wait below only passes on the request this click sends, not on one
        // left over from an earlier pay.
        WXAPIFactory.lastRequest = null;
        join.findViewById(R.id.mJoinButton).performClick();
        waitFor(() -> WXAPIFactory.lastRequest instanceof PayReq);
        // A prepay id shows the backend created the order before the app handed it to WeChat.
        assertNotNull(((PayReq) WXAPIFactory.lastRequest).prepayId);
    }

    /** WeChat's answer reaching the app. */
    private static void wechatAnswers(int errCode) {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        // The entry activity finishes right after handling the answer, and isFinishing confirms
        // that it did.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    /** Back on the paywall after WeChat: the status refresh 3 s later has answered. */
    private static void resumeAndRefresh(ActivityController<JoinActivity> controller) {
        // A pause and resume mimics coming back from WeChat. The latest dialog is captured right
        // after, so the wait ends when that refresh has answered.
        controller.pause().resume();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void paidFeeOpensTheApp() {
        ActivityController<JoinActivity> controller = paywall("13700000401");
        JoinActivity join = controller.get();
        UserExtra counts = ApiClient.instance.getApiService().userNumber().toBlocking().single().getData();
        // The join count fills in asynchronously, so the test waits for it to equal the backend's
        // better_women count from userNumber.
        waitFor(() -> ((TextView) join.findViewById(R.id.txt_join_num)).getText().toString().equals(String.valueOf(counts.getBetter_women())));
        assertEquals("已有" + counts.getWomen() + "名小仙女激活会员", ((TextView) join.findViewById(R.id.txt_join_vip)).getText().toString());

        pay(join);
        // Marks this member's latest order paid on the backend, as a billing confirmation would;
        // the assertion checks that such an order existed.
        assertTrue(SERVER.markOrderPaid(SERVER.lastOrderId(user.getId())));
        wechatAnswers(0);
        // Here the test polls for the next started screen directly instead of waiting on the
        // progress dialog.
        controller.pause().resume();
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        assertTrue(join.isFinishing());
    }

    @Test
    public void paywallStaysShutWithoutAPaidOrder() {
        ActivityController<JoinActivity> controller = paywall("13700000402");
        JoinActivity join = controller.get();
        pay(join);
        // A non-zero code is a failed payment, which the app reports with the pay-failed toast.
        wechatAnswers(-2);
        assertEquals(join.getString(R.string.text_pay_failed), ShadowToast.getTextOfLatestToast());
        // a success answer for an order billing never confirmed
        pay(join);
        wechatAnswers(0);
        resumeAndRefresh(controller);
        // No MainActivity start and no finish, because a success answer alone does not open the
        // app.
        assertNull(shadowOf(join).getNextStartedActivity());
        assertFalse(join.isFinishing());
        // The backend still reports status 4, so the unpaid order left the member unchanged.
        assertEquals(4, ApiClient.instance.getApiService().getUser(user.getId()).toBlocking().single().getData().getStatus());
    }
}
