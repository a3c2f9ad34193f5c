package com.gallarex.social.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MultiMonthView;

public class CustomMultiMonthView extends MultiMonthView {
    private int radius;


    public CustomMultiMonthView(Context context) {
        super(context);
    }

    @Override
    protected void o() {
        // Integer division runs before the doubling, so a minimum of 53 gives 53 / 5 * 2 = 20, not
        // 21.
        radius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void v(Canvas canvas, com.haibin.calendarview.b calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        canvas.drawCircle(cx, cy, radius, h);
    }

    @Override
    protected boolean w(Canvas canvas, com.haibin.calendarview.b calendar, int x, int y, boolean selected, boolean isSelectPre, boolean isSelectNext) {
        return true;
    }

    @Override
    protected void x(Canvas canvas, com.haibin.calendarview.b calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cy = r + y;
        int cx = x + q / 2;

        boolean isInRange = d(calendar);
        boolean isEnable = !e(calendar);

        // calendar.p() is tested first and wins. Paint b needs q(), d() and a false e() together;
        // any other case falls back to c.
        Paint paint = calendar.p() ? l : (calendar.q() && isInRange && isEnable) ? b : c;
        canvas.drawText(String.valueOf(calendar.d()), cx, cy, paint);

    }
}
