// Stand-in for Android-PickerView's OptionsPickerView (com.contrarywind:Android-PickerView ships
// only as an AAR): one or two linked NumberPickers; the second lists the children of the first's
// choice. Items are shown with toString().
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Only two linked levels exist here, so onOptionsSelect always gets 0 as its third index, unlike
 * the library, which also offers a third level. An empty or missing child list shows one blank
 * item whose index 0 is still reported.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final LinearLayout row;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private List<List<T>> options2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        row = new LinearLayout(context);
        initViews("optionspicker").addView(row);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        row.removeAllViews();
        options2 = options2Items;
        wheel1 = addWheel();
        fill(wheel1, options1Items, mPickerOptions.option1);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            fill(wheel2, children(wheel1.getValue()), mPickerOptions.option2);
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill(wheel2, children(newVal), 0));
        }
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private List<T> children(int index) {
        return index < options2.size() ? options2.get(index) : null;
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        int n = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, n)];
        labels[0] = "";
        for (int i = 0; i < n; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null && wheel1 != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 != null ? wheel2.getValue() : 0, 0, clickView);
        }
    }
}
