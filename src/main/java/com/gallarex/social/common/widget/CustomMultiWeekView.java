package com.gallarex.social.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MultiWeekView;

public class CustomMultiWeekView extends MultiWeekView {

    private int radius;

    public CustomMultiWeekView(Context context) {
        super(context);
    }

    @Override
    protected void n() {
        radius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void v(Canvas canvas, com.haibin.calendarview.b calendar, int x, boolean hasScheme) {
        int cx = x + q / 2;
        // The method takes no y, so the vertical centre is p / 2 within the view.
        int cy = p / 2;
        canvas.drawCircle(cx, cy, radius, h);
    }

    @Override
    protected boolean w(Canvas canvas, com.haibin.calendarview.b calendar, int x, boolean selected, boolean isSelectPre, boolean isSelectNext) {
        int height = p;
        int cx = x + q / 2;
        int cy = height / 2;
        // Neighbour flags join selected days into a band of height 2 * radius. With both set it
        // fills the whole cell. With one set it fills only the half toward that neighbour, plus a
        // round cap. With neither it draws just the circle.
        if (isSelectPre) {
            if (isSelectNext) {
                canvas.drawRect(x, cy - radius, x + q, cy + radius, i);
            } else {
                canvas.drawRect(x, cy - radius, cx, cy + radius, i);
                canvas.drawCircle(cx, cy, radius, i);
            }
        } else {
            if (isSelectNext) {
                canvas.drawRect(cx, cy - radius, x + q, cy + radius, i);
            }
            canvas.drawCircle(cx, cy, radius, i);
        }
        return false;
    }

    @Override
    protected void x(Canvas canvas, com.haibin.calendarview.b calendar, int x, boolean hasScheme, boolean isSelected) {
        float cy = this.r;
        int cx = x + q / 2;

        boolean isInRange = d(calendar);
        boolean isEnable = !e(calendar);

        // Selection wins over scheme. A schemed day uses paint j where an unschemed one would use
        // b, under the same p(), q(), d() and e() tests.
        if (isSelected) {

            canvas.drawText(String.valueOf(calendar.d()), cx, cy, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.d()), cx, cy, calendar.p() ? l : (calendar.q() && isInRange && isEnable) ? this.j : c);
        } else {
            canvas.drawText(String.valueOf(calendar.d()), cx, cy, calendar.p() ? l : (calendar.q() && isInRange && isEnable) ? b : c);
        }
    }
}
