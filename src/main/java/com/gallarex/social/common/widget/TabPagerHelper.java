/*
 * Wires a ViewPager of fragments to a TabLayout through a chain of calls: create or newBuilder
 * gives a TabBuilder, setup stores the two views and returns a TabSetup, addTab queues title and
 * fragment pairs, and build installs a FragmentPagerAdapter and links the tabs to it. The
 * TabBuilder keeps the views and the configured flag; each TabSetup keeps its own tab lists and
 * options. TabSetup setters that touch the TabLayout need setup to have run first. With gravity 0,
 * build also posts a reflective pass that shrinks each tab to its title width.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabPagerHelper {

    /**
     * 必填的项目：
     * ● FragmentManager 在初始化Helper时进行设置
     * ● tab/fragment数量(addTab)
     */

    public static TabBuilder create(FragmentManager fragmentManager) {
        // Static shortcut that doesn't keep the helper; the returned builder still refers to it
        // for the FragmentManager used at build time.
        return new TabPagerHelper(fragmentManager).newBuilder();
    }

    /**
     * Read only in build; if it is null, build does nothing.
     */
    private FragmentManager fragmentManager;

    public TabPagerHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @return 创建builder对象，setup配置属性，然后直接调用{@link TabBuilder.TabSetup#build()}来build
     * @see TabBuilder.TabSetup
     */
    public TabBuilder newBuilder() {
        return new TabBuilder();
    }

    public class TabBuilder {

        private androidx.viewpager.widget.ViewPager viewPager;
        private TabLayout tabLayout;
        /**
         * Set by setup; build does nothing while it is false.
         */
        private boolean configured = false;

        public class TabSetup {
            private List<Fragment> fragments;
            private List<String> titles;
            private TabPagerAdapter adapter;

            /**
             * 是否在build后按标题文字宽度调整每个tab的宽度
             */
            private boolean adjustTabWidth = false;
            /**
             * Tab selected after build; nothing in the shown code changes it from 0.
             */
            private int startPosition = 0;
            /**
             * In dp; converted to px and used as each tab's left and right margin, and only when
             * widths are adjusted.
             */
            private int tabPadding = 20;

            public TabSetup() {
                titles = new ArrayList<>();
                fragments = new ArrayList<>();
            }

            /**
             * Titles and fragments are appended in step, so index i of each list describes the
             * same page; a duplicate pair becomes a separate page.
             */
            public TabSetup addTab(String title, Fragment fragment) {
                titles.add(title);
                fragments.add(fragment);
                return this;
            }

            public void build() {
                // Does nothing, without any error, unless setup ran, at least one tab was added
                // and a FragmentManager was given.
                if (configured && getTabCount() > 0 && TabPagerHelper.this.fragmentManager != null) {
                    adapter = new TabPagerAdapter(TabPagerHelper.this.fragmentManager);
                    adapter.setData(fragments, titles);
                    // Keeps two pages on each side of the current one alive, so moving among up to
                    // five pages doesn't recreate their fragment views.
                    viewPager.setOffscreenPageLimit(2);
                    viewPager.setAdapter(adapter);
                    // Rebuilds the tabs from the adapter, labelling each with getPageTitle, so
                    // this must follow setAdapter.
                    tabLayout.setupWithViewPager(viewPager);
                    // Runs after setupWithViewPager because the tabs exist only from then on.
                    tabLayout.getTabAt(startPosition).select();
                    if (adjustTabWidth) {
                        adjustIndicatorWidths();
                    }
                }
            }

            public int getTabCount() {
                return titles == null ? 0 : titles.size();
            }

            private int dpToPx(Context context, float dp) {
                // Rounds to nearest: 20 dp at density 2.75 gives 55 + 0.5 = 55.5, cast to 55; at
                // density 3 it gives 60.
                return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
            }

            /**
             * @param tabGravity 0：居中，并在build后按标题文字宽度调整tab（见{@link #adjustIndicatorWidths()}）；
             *                   2：铺满；其它：居中
             */
            public TabSetup setTabGravity(int tabGravity) {
                // In Material's TabLayout, 1 is GRAVITY_CENTER and 0 is GRAVITY_FILL.
                switch (tabGravity) {
                    case 0:
                        tabLayout.setTabGravity(1);
                        // Only this case turns on width adjustment, and build reads the flag, so
                        // setTabGravity must be called before build for it to count.
                        this.adjustTabWidth = true;
                        break;
                    case 2:
                        tabLayout.setTabGravity(0);
                        break;
                    default:
                        tabLayout.setTabGravity(1);
                        break;
                }
                return this;
            }

            public TabSetup setTabPadding(int padding) {
                // Takes effect only if build later adjusts tab widths.
                this.tabPadding = padding;
                return this;
            }

            private void adjustIndicatorWidths() {
                // Posted so the pass runs after the tabs made by setupWithViewPager have been laid
                // out and their titles may have a width.
                tabLayout.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The Material TabLayout's private field names, the same at
                                    // every SDK level; if one is absent, the exception is
                                    // printed and no tab is resized.
                                    Field slidingTabIndicatorField =
                                            Build.VERSION.SDK_INT < 28
                                                    ? tabLayout.getClass().getDeclaredField("slidingTabIndicator")
                                                    : tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                                    slidingTabIndicatorField.setAccessible(true);
                                    // The strip's children are the tab views, one per page.
                                    LinearLayout mTabStrip = (LinearLayout) slidingTabIndicatorField.get(tabLayout);
                                    int padding = dpToPx(tabLayout.getContext(), tabPadding);
                                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                                        View child = mTabStrip.getChildAt(i);
                                        Field titleTextField =
                                                Build.VERSION.SDK_INT < 28
                                                        ? child.getClass().getDeclaredField("textView")
                                                        : child.getClass().getDeclaredField("textView");
                                        titleTextField.setAccessible(true);
                                        TextView titleText = (TextView) titleTextField.get(child);

                                        // Clears the tab's own padding so its width matches the
                                        // title width exactly.
                                        child.setPadding(0, 0, 0, 0);
                                        int width = titleText.getWidth();
                                        if (width == 0) {
                                            // A zero width means the title wasn't laid out yet;
                                            // measuring with 0, 0 asks for its unconstrained
                                            // natural width.
                                            titleText.measure(0, 0);
                                            width = titleText.getMeasuredWidth();
                                        }
                                        ViewGroup.LayoutParams params = child.getLayoutParams();
                                        // The cast holds because the tabs are children of a
                                        // LinearLayout.
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                                        lp.width = width;
                                        lp.leftMargin = padding;
                                        lp.rightMargin = padding;

                                        // Writing the params back requests a new layout with the
                                        // narrower width and margins.
                                        child.setLayoutParams(lp);
                                        child.invalidate();
                                    }
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        /**
         * @param tabLayout 需要自行添加到view tree中
         * @param viewPager 需要自行添加到view tree中
         */
        public TabSetup setup(TabLayout tabLayout, androidx.viewpager.widget.ViewPager viewPager) {
            // Stores views shared by every TabSetup made from this builder; calling setup again
            // replaces them.
            this.tabLayout = tabLayout;
            this.viewPager = viewPager;
            this.configured = true;
            return new TabSetup();
        }
    }

    /**
     * Serves pages from the two lists passed to setData; getItem, getCount and getPageTitle all
     * index them, and addTab keeps them equal in length.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> fragments, List<String> titles) {
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
