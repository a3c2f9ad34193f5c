// Stand-in for Android-PickerView's CustomListener (com.contrarywind:Android-PickerView ships only
// as an AAR): called with the inflated custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
