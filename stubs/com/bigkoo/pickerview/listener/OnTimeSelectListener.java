// Stand-in for Android-PickerView's OnTimeSelectListener (com.contrarywind:Android-PickerView ships only as an AAR).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
