// Stand-in for Banner 2.x (com.youth.banner:banner), which is served only as an AAR.
// A FrameLayout holding a ViewPager2 that shows the adapter's pages, an optional indicator at the
// bottom, and, after start(), turns to the next page every 3 seconds (back to the first after the last).
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.Indicator;

public class Banner<T, BA extends BannerAdapter> extends FrameLayout {
    private static final long LOOP_TIME = 3000;

    private final ViewPager2 mViewPager2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BA adapter;
    private Indicator indicator;
    private int normalColor = 0x88ffffff;
    private int selectedColor = 0xffffffff;
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) mViewPager2.setCurrentItem((mViewPager2.getCurrentItem() + 1) % count);
            handler.postDelayed(this, LOOP_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager2 = new ViewPager2(context);
        addView(mViewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public ViewPager2 getViewPager2() {
        return mViewPager2;
    }

    public Banner<T, BA> setAdapter(BA adapter) {
        this.adapter = adapter;
        mViewPager2.setAdapter(adapter);
        updateIndicator();
        return this;
    }

    public Banner<T, BA> setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getIndicatorView());
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicator.getIndicatorView(), lp);
        updateIndicator();
        return this;
    }

    public Banner<T, BA> setIndicatorNormalColor(int color) {
        normalColor = color;
        updateIndicator();
        return this;
    }

    public Banner<T, BA> setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateIndicator();
        return this;
    }

    // Starts turning the pages
    public Banner<T, BA> start() {
        stop();
        handler.postDelayed(loop, LOOP_TIME);
        return this;
    }

    public Banner<T, BA> stop() {
        handler.removeCallbacks(loop);
        return this;
    }

    private void updateIndicator() {
        if (indicator == null) return;
        indicator.setNormalColor(normalColor);
        indicator.setSelectedColor(selectedColor);
        indicator.onPageChanged(adapter == null ? 0 : adapter.getItemCount(), mViewPager2.getCurrentItem());
    }
}
