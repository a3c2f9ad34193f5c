// Stand-in for CalendarView (com.haibin:calendarview ships only as an AAR): shows the current
// month (or week) through the month/week view class named in the layout (month_view or
// week_view attribute), with the scheme dates marked and days selectable by tapping.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalendarView extends FrameLayout {

    private final int curYear;
    private final int curMonth;
    final Map<String, Calendar> schemes = new HashMap<>();
    final Set<String> selected = new HashSet<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        String viewClass = attribute(attrs, "month_view");
        if (viewClass == null) viewClass = attribute(attrs, "week_view");
        if (viewClass != null) {
            try {
                addView((BaseView) Class.forName(viewClass).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + viewClass, e);
            }
        }
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }

    public int getCurYear() {
        return curYear;
    }

    /** 1 to 12. */
    public int getCurMonth() {
        return curMonth;
    }

    /** Days to mark, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) schemes.putAll(schemeDates);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
    }
}
