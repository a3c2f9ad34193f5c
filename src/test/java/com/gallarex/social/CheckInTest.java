package com.gallarex.social;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.gallarex.social.view.activity.CalendarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J24: the daily check-in counts once a day. */
public class CheckInTest extends TestBackend {

    private static String text(CalendarActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInCountsTodayOnce() {
        signIn("13810000021", "签到", "男");
        CalendarActivity first = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        waitFor(() -> text(first, R.id.tv_total).equals("本月签到1天"));
        assertEquals("已连续签到1天", text(first, R.id.tv_continuous));

        CalendarActivity again = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_total).equals("本月签到1天"));
        assertEquals("已连续签到1天", text(again, R.id.tv_continuous));
    }
}
