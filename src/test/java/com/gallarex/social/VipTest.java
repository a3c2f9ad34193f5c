/*
 * Two VIP flows run against the test backend. The first goes from the mine tab's VIP button
 * through MemberActivity2 and VipActivity to a pay request, checks that nothing changes until
 * SERVER marks the order paid, then feeds a WeChat pay result to WXPayEntryActivity and checks the
 * session and the mine tab. The second taps a gated filter and expects the member page instead of
 * a dialog. Robolectric does not launch started activities, so each screen is built from the
 * intent that next recorded.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.wxapi.WXPayEntryActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.MemberActivity2;
import com.gallarex.social.view.activity.user.UserFilterActivity;
import com.gallarex.social.view.activity.user.VipActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.model.filter.User;
import app.model.filter.UserFilter;

/** J19: VIP membership from the "me" tab, paid only when billing says so. */
public class VipTest extends TestBackend {

    /**
     * getNextStartedActivity removes the intent it returns; starts made through the application
     * context are recorded on the application's shadow, not the activity's, so that queue is tried
     * when the activity's is empty.
     */
    private static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the level from the server rather than the session, so it shows what billing has
     * granted.
     */
    private static int serverLevel(long id) {
        return ApiClient.instance.getApiService().getUser(id).toBlocking().single().getData().getLevel();
    }

    @Test
    public void planCreatesAnUnpaidOrderUntilBillingSaysPaid() {
        User me = signIn("13770000101", "vip", "男");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        // The VIP button only exists once the mine tab has built its views.
        waitFor(() -> main.findViewById(R.id.tv_byvip_man) != null);
        main.findViewById(R.id.tv_byvip_man).performClick();
        Intent member = next(main);
        assertEquals(MemberActivity2.class.getName(), member.getComponent().getClassName());

        MemberActivity2 status = Robolectric.buildActivity(MemberActivity2.class, member).setup().get();
        status.findViewById(R.id.tv_alipay).performClick();
        ActivityController<VipActivity> vipc = Robolectric.buildActivity(VipActivity.class, next(status)).setup();
        VipActivity vip = vipc.get();
        vip.findViewById(R.id.ll1).performClick();
        vip.findViewById(R.id.tv_alipay).performClick();
        waitFor(() -> SERVER.lastOrderId(me.getId()) != null);
        waitFor(() -> WXAPIFactory.lastRequest != null);

        // nothing paid: the order stays open and the level 0
        vipc.pause().resume();
        waitFor(() -> true);
        assertEquals(0, serverLevel(me.getId()));
        assertFalse(vip.isFinishing());

        // billing confirms the order; WeChat hands the answer to WXPayEntryActivity
        assertTrue(SERVER.markOrderPaid(SERVER.lastOrderId(me.getId())));
        // In the WeChat SDK an error code of 0 on a pay response means success.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup();
        waitFor(vip::isFinishing);
        // The session, not only the server, holds level 1 and an expiry afterwards.
        assertEquals(1, UserSession.INSTANCE.getUser().getLevel());
        assertNotNull(UserSession.INSTANCE.getUser().getExpireTime());
        // the "me" tab hears ACTION_SIGN_IN and shows the expiry
        assertTrue(((TextView) main.findViewById(R.id.txt_vip_time)).getText().toString().endsWith("到期"));
    }

    @Test
    public void failedVipGateOpensTheMemberPage() {
        signIn("13770000102", "gate", "男");
        Intent filter = new Intent().putExtra("data", new UserFilter());
        UserFilterActivity screen = Robolectric.buildActivity(UserFilterActivity.class, filter).setup().get();
        // The education filter is gated; for this account the gate fails and leads to the member
        // page, with no dialog shown first.
        screen.findViewById(R.id.mEduMenu).performClick();
        waitFor(() -> true);
        assertEquals(MemberActivity2.class.getName(), next(screen).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
