// Stand-in for CalendarView's BaseView (com.haibin:calendarview ships only as an AAR): the paints,
// cell size and hooks shared by the month and week views, and the per-day drawing order:
// selection, then scheme, then text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mCurDayTextPaint = textPaint(0xFFFF0000);
    protected Paint mSelectTextPaint = textPaint(0xFFFFFFFF);
    protected Paint mSchemeTextPaint = textPaint(0xFF111111);
    protected Paint mSchemePaint = fillPaint(0xFFEFEFEF);
    protected Paint mSelectedPaint = fillPaint(0x80CFCFCF);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    private final Map<String, Calendar> noSchemes = new HashMap<>();
    private final Set<String> ownSelection = new HashSet<>();
    /** First day drawn and number of days, set by the subclass before drawing. */
    java.util.Calendar first;
    int dayCount;

    public BaseView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint, mSchemeTextPaint}) {
            p.setTextSize(14 * density);
        }
        mItemHeight = (int) (46 * density);
    }

    private Paint textPaint(int color) {
        Paint p = fillPaint(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    /** Called before each drawing, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Within the supported range, 1971-01-01 to 2055-12-31. */
    protected final boolean isInRange(Calendar calendar) {
        // Only the year is compared and the bounds are fixed, unlike the library, where setRange
        // or the min_year and max_year attributes change the range.
        return calendar.getYear() >= 1971 && calendar.getYear() <= 2055;
    }

    /** No interceptor can be set here, so no day is blocked. */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    int shownYear() {
        return getParent() instanceof CalendarView ? ((CalendarView) getParent()).getCurYear()
                : java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    int shownMonth() {
        return getParent() instanceof CalendarView ? ((CalendarView) getParent()).getCurMonth()
                : java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    private Map<String, Calendar> schemes() {
        return getParent() instanceof CalendarView ? ((CalendarView) getParent()).schemes : noSchemes;
    }

    private Set<String> selection() {
        return getParent() instanceof CalendarView ? ((CalendarView) getParent()).selected : ownSelection;
    }

    /** The day `index` cells after `first`. */
    Calendar dayAt(int index) {
        java.util.Calendar c = (java.util.Calendar) first.clone();
        c.add(java.util.Calendar.DAY_OF_MONTH, index);
        java.util.Calendar today = java.util.Calendar.getInstance();
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        day.setCurrentMonth(day.getYear() == shownYear() && day.getMonth() == shownMonth());
        day.setCurrentDay(c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
        return day;
    }

    /** Draws one cell through the subclass's hooks. */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected,
                          boolean selectedPre, boolean selectedNext);

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.descent + fm.ascent) / 2;
        onPreviewHook();
        Set<String> selection = selection();
        Map<String, Calendar> schemes = schemes();
        for (int i = 0; i < dayCount; i++) {
            Calendar day = dayAt(i);
            String key = day.toString();
            boolean selected = selection.contains(key);
            drawDay(canvas, day, (i % 7) * mItemWidth, (i / 7) * mItemHeight, schemes.containsKey(key), selected,
                    selected && selection.contains(dayAt(i - 1).toString()),
                    selected && selection.contains(dayAt(i + 1).toString()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (dayCount + 6) / 7 * mItemHeight);
    }

    /** A tap on a day of the shown month selects it, a second tap clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A toggle here only changes the shared selection set and redraws; no multi-select
        // listener is called, unlike the library.
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < dayCount) {
                Calendar day = dayAt(index);
                if (day.isCurrentMonth() && isInRange(day) && !onCalendarIntercept(day)) {
                    if (!selection().remove(day.toString())) selection().add(day.toString());
                    invalidate();
                }
            }
        }
        return true;
    }
}
