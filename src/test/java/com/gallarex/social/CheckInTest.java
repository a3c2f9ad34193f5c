/*
 * Checks the daily check-in calendar and the phone-credit page, each opened through the intent
 * fromMePage builds from a me-page menu id. Each test signs in its own phone number, may seed
 * sign-in days on SERVER, then polls with waitFor because the counts arrive after setup returns.
 * The calendar is read through tv_total, the days this month, and tv_continuous, the run of
 * consecutive days.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.view.activity.CalendarActivity;
import com.gallarex.social.view.activity.MemberActivity2;
import com.gallarex.social.view.activity.PhonebilActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.model.filter.User;

/** J24: the daily check-in counts once a day; the phone-credit page, both from the me page. */
public class CheckInTest extends TestBackend {

    private static String text(CalendarActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInCountsTodayOnce() {
        signIn("13810000021", "签到", "男");
        CalendarActivity first = Robolectric.buildActivity(CalendarActivity.class, fromMePage(R.id.mSignMenu)).setup().get();
        waitFor(() -> text(first, R.id.tv_total).equals("本月签到1天"));
        assertEquals("已连续签到1天", text(first, R.id.tv_continuous));

        // A second calendar page for the same member still shows one day, so opening the page
        // again adds no second check-in for today.
        CalendarActivity again = Robolectric.buildActivity(CalendarActivity.class, fromMePage(R.id.mSignMenu)).setup().get();
        waitFor(() -> text(again, R.id.tv_total).equals("本月签到1天"));
        assertEquals("已连续签到1天", text(again, R.id.tv_continuous));
    }

    @Test
    public void runOfDaysIsCountedAgainWhenTheRecordReloads() {
        User me = signIn("13810000024", "连签", "男");
        ListScreens.makeVip(me);
        SERVER.addSignIn(me.getId(), java.time.LocalDate.now().getDayOfMonth());
        // Days 1, 3 and 4 plus today's date give the four days expected below; 3 and 4 are
        // consecutive, hence a run of 2, and adding day 5 later makes 3, 4, 5, a run of 3.
        for (int day : new int[]{1, 3, 4}) SERVER.addSignIn(me.getId(), day);
        CalendarActivity page = Robolectric.buildActivity(CalendarActivity.class, fromMePage(R.id.mSignMenu)).setup().get();
        waitFor(() -> text(page, R.id.tv_total).equals("本月签到4天"));
        assertEquals("已连续签到2天", text(page, R.id.tv_continuous));

        // one more day, and claiming the phone credit loads the record again
        SERVER.addSignIn(me.getId(), 5);
        page.findViewById(R.id.getphonebil).performClick();
        waitFor(() -> text(page, R.id.tv_total).equals("本月签到5天"));
        assertEquals("已连续签到3天", text(page, R.id.tv_continuous));
    }

    @Test
    public void phoneCreditPageShowsMembersAndOffersVip() {
        signIn("13810000022", "小红", "女");
        signIn("13810000023", "话费", "男");
        PhonebilActivity page = Robolectric.buildActivity(PhonebilActivity.class, fromMePage(R.id.mPhoneBillMenu)).setup().get();
        RecyclerView members = page.findViewById(R.id.recyclerview);
        // One row is expected: 小红 is listed, while 话费, who signed in last and opens the page, is
        // not.
        waitFor(() -> members.getChildCount() == 1);
        assertEquals("小红", ((TextView) members.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
        page.findViewById(R.id.btbuy).performClick();
        assertEquals(MemberActivity2.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
