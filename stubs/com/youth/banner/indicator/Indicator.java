// Stand-in for Banner 2.x (com.youth.banner:banner), which is served only as an AAR.
package com.youth.banner.indicator;

import android.view.View;

// Shows which page of a Banner is on screen.
public interface Indicator {
    View getIndicatorView();

    void onPageChanged(int count, int currentPosition);

    void onPageSelected(int position);

    void setNormalColor(int color);

    void setSelectedColor(int color);
}
