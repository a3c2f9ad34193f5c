// Stand-in for XPopup's FullScreenPopupView (AAR only): the content fills the screen, with no dim.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
        setDismissOnTouchOutside(false);
    }
}
