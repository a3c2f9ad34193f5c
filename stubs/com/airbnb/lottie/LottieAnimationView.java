// Stand-in for Lottie (com.airbnb.android:lottie), which is served only as an AAR.
// A plain ImageView: the project only finds it and listens for clicks.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
