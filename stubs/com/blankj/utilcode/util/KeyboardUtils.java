// Stand-in for utilcode's KeyboardUtils (com.blankj:utilcodex ships only as an AAR). The soft
// keyboard height is how much of the window it covers, beyond what was covered when the
// listener was registered (status and navigation bars).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public final class KeyboardUtils {
    private static final int TAG_ON_GLOBAL_LAYOUT_LISTENER = -8;

    private KeyboardUtils() {
    }

    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        View decor = activity.getWindow().getDecorView();
        int[] state = {-1, 0}; // covered height at registration, last reported height
        ViewTreeObserver.OnGlobalLayoutListener layout = () -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int covered = Math.max(0, decor.getBottom() - visible.bottom);
            if (state[0] < 0) state[0] = covered;
            int height = Math.max(0, covered - state[0]);
            if (height != state[1]) {
                state[1] = height;
                listener.onSoftInputChanged(height);
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        decor.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, layout);
    }

    /** Removes the listener registered last on this window. */
    public static void unregisterSoftInputChangedListener(Window window) {
        View decor = window.getDecorView();
        Object layout = decor.getTag(TAG_ON_GLOBAL_LAYOUT_LISTENER);
        if (layout instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) layout);
        }
        decor.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, null);
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
