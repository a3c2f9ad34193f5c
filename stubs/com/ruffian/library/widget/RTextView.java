// Stand-in for RWidgetHelper's RTextView (com.ruffian.library:RWidgetHelper), which is served only as an AAR.
// A plain TextView: the project only finds it, shows/hides it and listens for clicks.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {
    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
