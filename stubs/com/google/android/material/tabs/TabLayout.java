// Stand-in for com.google.android.material (AAR only, not served as a plain jar): a row of text
// tabs. setupWithViewPager makes one tab per page from getPageTitle, follows the pager's page and
// turns the pager when a tab is tapped or selected.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A selected tab shows only through its selected state and a bold typeface; unlike Material's
 * TabLayout, no indicator line is drawn and tab mode, colour and style attributes are not read.
 */
public class TabLayout extends HorizontalScrollView {
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private int tabGravity = GRAVITY_FILL;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabs.size()) {
                markSelected(tabs.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public class Tab {
        private final int position;
        final TextView view;

        Tab(int position, CharSequence text) {
            this.position = position;
            view = new TextView(getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(v -> select());
        }

        /** Marks this tab and shows its page. */
        public void select() {
            markSelected(this);
            if (pager != null && pager.getCurrentItem() != position) {
                pager.setCurrentItem(position);
            }
        }
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pager = viewPager;
        // The adapter is read once here, so a later setAdapter on the pager is not followed,
        // whereas Material's TabLayout by default listens for adapter changes and rebuilds its
        // tabs.
        pagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(adapterObserver);
        }
        populateFromPager();
    }

    /** GRAVITY_FILL shares the width between the tabs; GRAVITY_CENTER keeps them at text width, centred. */
    public void setTabGravity(int gravity) {
        tabGravity = gravity;
        applyGravity();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    private void populateFromPager() {
        tabStrip.removeAllViews();
        tabs.clear();
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Tab tab = new Tab(i, pagerAdapter.getPageTitle(i));
            tabs.add(tab);
            tabStrip.addView(tab.view);
        }
        applyGravity();
        if (!tabs.isEmpty()) {
            markSelected(tabs.get(Math.min(pager.getCurrentItem(), tabs.size() - 1)));
        }
    }

    private void applyGravity() {
        boolean fill = tabGravity == GRAVITY_FILL;
        tabStrip.setGravity(fill ? Gravity.NO_GRAVITY : Gravity.CENTER_HORIZONTAL);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(new LinearLayout.LayoutParams(fill ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, fill ? 1f : 0f));
        }
    }

    private void markSelected(Tab tab) {
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setTypeface(null, t == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
