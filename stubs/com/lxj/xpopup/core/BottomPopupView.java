// Stand-in for XPopup's BottomPopupView (AAR only): the content sits at the bottom edge.
package com.lxj.xpopup.core;

import android.content.Context;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }
}
