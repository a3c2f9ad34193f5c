/*
 * Draws the day cells of a one-row week strip in the same calendar library. Schemed days get the
 * same outline ring as the month view, and selected days get a filled mark that joins neighbouring
 * selected days into one band. radius stays 0 until onPreviewHook runs, and both onDrawScheme and
 * onDrawSelected use it.
 */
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
    protected void onPreviewHook() {
        // Uses the month view's sizing: two fifths of the smaller cell side, with integer division
        // first.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        // The method takes no y, so the vertical centre is mItemHeight / 2 within the view.
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, radius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, boolean selected, boolean isSelectPre, boolean isSelectNext) {
        int height = mItemHeight;
        int cx = x + mItemWidth / 2;
        int cy = height / 2;
        // The four cases join a selected range into one band of height 2 * radius. A day with
        // selected days on both sides fills its full width with a rectangle. An end day adds a
        // half-width rectangle toward its neighbour plus a circle, and a lone day gets only the
        // circle. With x = 200 and mItemWidth = 100, cx is 250, so a day selected only before it
        // fills 200 to 250 and circles at 250.
        if (isSelectPre) {
            if (isSelectNext) {
                canvas.drawRect(x, cy - radius, x + mItemWidth, cy + radius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - radius, cx, cy + radius, mSelectedPaint);
                canvas.drawCircle(cx, cy, radius, mSelectedPaint);
            }
        } else {
            if (isSelectNext) {
                canvas.drawRect(cx, cy - radius, x + mItemWidth, cy + radius, mSelectedPaint);
            }
            canvas.drawCircle(cx, cy, radius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // No y is passed, so the number sits on the view's own baseline.
        float cy = this.mTextBaseLine;
        int cx = x + mItemWidth / 2;

        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);

        // Selection wins over scheme. A schemed day uses mSchemeTextPaint where an unschemed one
        // would use mCurMonthTextPaint, under the same isCurrentDay(), isCurrentMonth(), isInRange()
        // and onCalendarIntercept() tests.
        if (isSelected) {

            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() && isInRange && isEnable) ? this.mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() && isInRange && isEnable) ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
