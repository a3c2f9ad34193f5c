// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView ships only
// as an AAR): one NumberPicker per shown field (year … second), kept inside the date range.
// Fields that are not shown keep the value of the initial date. A custom layout's own wheels
// (NumberPickers with the library's ids year, month, day, hour, min, second) are the ones filled.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Keeps the chosen moment in one Calendar that every wheel change rebuilds, clamps to the range
 * and writes back to all wheels, and returnData reports that Calendar. In the library, the month
 * and day wheels shrink at the range ends. Here they always span 1–12 and 1 to the month length,
 * and an out-of-range pick snaps the whole date to the nearest end. For example, with a range from
 * 15 March 2020, picking January while in 2020 gives 15 March 2020.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] IDS = {"year", "month", "day", "hour", "min", "second"};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar start;
    private final Calendar end;
    private Calendar current;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : at(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : at(2100, 11, 31, 23, 59, 59);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp();

        ViewGroup group = initViews("timepicker");
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            // A custom layout's own wheel (the library's ids year … second) is filled; otherwise one is added.
            int id = context.getResources().getIdentifier(IDS[i], "id", context.getPackageName());
            View own = id != 0 ? group.findViewById(id) : null;
            boolean shown = i < options.type.length && options.type[i];
            if (own != null && !shown) own.setVisibility(View.GONE);
            if (!shown) continue;
            NumberPicker wheel = own instanceof NumberPicker ? (NumberPicker) own : new NumberPicker(context);
            wheel.setWrapSelectorWheel(false);
            String label = i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
            wheel.setFormatter(value -> value + label);
            int field = FIELDS[i];
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheel(field, newVal));
            wheels[i] = wheel;
            if (wheel != own) row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row.getChildCount() > 0) group.addView(row);
        refresh();
    }

    private static Calendar at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, second);
        return c;
    }

    private void onWheel(int field, int value) {
        Calendar c = (Calendar) current.clone();
        if (field == Calendar.DAY_OF_MONTH) {
            c.set(field, value);
        } else {
            // Keep the day inside the new month (31 January -> February gives 28/29).
            int day = c.get(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(field, field == Calendar.MONTH ? value - 1 : value);
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        current = c;
        clamp();
        refresh();
    }

    private void clamp() {
        if (current.before(start)) current = (Calendar) start.clone();
        if (current.after(end)) current = (Calendar) end.clone();
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) continue;
            int min, max, value;
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    min = start.get(Calendar.YEAR);
                    max = end.get(Calendar.YEAR);
                    value = current.get(Calendar.YEAR);
                    break;
                case Calendar.MONTH:
                    min = 1;
                    max = 12;
                    value = current.get(Calendar.MONTH) + 1;
                    break;
                case Calendar.DAY_OF_MONTH:
                    min = 1;
                    max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                    value = current.get(Calendar.DAY_OF_MONTH);
                    break;
                default:
                    min = 0;
                    max = FIELDS[i] == Calendar.HOUR_OF_DAY ? 23 : 59;
                    value = current.get(FIELDS[i]);
            }
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(value);
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }
}
