/*
 * Draws each day cell of a multi-month calendar from the com.haibin.calendarview library.
 * onPreviewHook sizes a ring radius from the cell size and switches the scheme paint to outline.
 * onDrawScheme strokes that ring at the cell centre, and onDrawText chooses a paint for the day
 * number. onDrawSelected draws nothing and returns true.
 */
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
    protected void onPreviewHook() {
        // Integer division comes first, so the radius is two fifths of the smaller cell side,
        // rounded down: a 100 by 120 cell gives 100 / 5 * 2 = 40, and a 12-pixel side gives 2 * 2
        // = 4.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, radius, mSchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean selected, boolean isSelectPre, boolean isSelectNext) {
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is an offset within a cell, so adding the row's y puts the number in that
        // row.
        float cy = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;

        boolean isInRange = isInRange(calendar);
        boolean isEnable = !onCalendarIntercept(calendar);

        // calendar.isCurrentDay() is tested first and wins. mCurMonthTextPaint needs isCurrentMonth(),
        // isInRange() and a false onCalendarIntercept() together; any other case falls back to
        // mOtherMonthTextPaint.
        Paint paint = calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() && isInRange && isEnable) ? mCurMonthTextPaint : mOtherMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, paint);

    }
}
