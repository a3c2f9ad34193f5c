// Stand-in for CalendarView's MultiMonthView (com.haibin:calendarview ships only as an AAR): six
// rows of seven days, Sunday first, covering the shown month; subclasses draw each day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MultiMonthView extends BaseView {

    public MultiMonthView(Context context) {
        super(context);
        dayCount = 42;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear(), shownMonth() - 1, 1);
        first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first.get(java.util.Calendar.DAY_OF_WEEK));
        super.onDraw(canvas);
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected,
                 boolean selectedPre, boolean selectedNext) {
        // The scheme is drawn over a selection only when onDrawSelected asks for it.
        boolean drawScheme = !selected || onDrawSelected(canvas, day, x, y, hasScheme, selectedPre, selectedNext);
        if (hasScheme && drawScheme) onDrawScheme(canvas, day, x, y, selected);
        onDrawText(canvas, day, x, y, hasScheme, selected);
    }

    /** Returns whether the scheme should still be drawn over the selection. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                       boolean isSelected);
}
