/*
 * Shows two tabs of block lists in a tab bar and pager under an action bar whose back action
 * finishes the activity. Companion.start opens the screen from any non-null context. Views are
 * looked up through findCachedViewById, which keeps the views it finds in a map.
 */
package com.gallarex.social.view.activity;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.common.widget.TabPagerHelper;
import com.gallarex.social.view.fragment.BlockListFragment;
import com.gallarex.social.view.fragment.BlockListFragment2;

import org.jetbrains.anko.internals.AnkoInternals;

import app.feed.presenter2.EmptyPresenter;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

public final class YinsiActivity extends BaseActivity<BaseView, EmptyPresenter> {
    public static final Companion companion = new Companion();
    private HashMap<Integer, View> viewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context is ignored rather than causing a failure, and the empty Pair array means
         * no extras are passed.
         */
        public final void start(Context context) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, YinsiActivity.class, new Pair[0]);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yinsi;
    }

    @Override
    protected void initView() {
        TabPagerHelper.TabBuilder.TabSetup tab = TabPagerHelper.create(getSupportFragmentManager())
                .setup((TabLayout) findCachedViewById(R.id.tabLayout), (ViewPager) findCachedViewById(R.id.viewPager));
        // The first tab's title text is reused as the action bar title below.
        tab.addTab("黑名单", BlockListFragment.Companion.newInstance());
        tab.addTab("屏蔽的人", BlockListFragment2.factory.create());
        tab.setTabGravity(2);
        tab.setTabPadding(30);
        tab.build();
        ((ActionBar) findCachedViewById(R.id.mActionBar)).setTitleText("黑名单", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                finish();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The map is created on first use. A lookup that finds no view stores null, and since a null
     * entry reads as absent, that id is searched again on each call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return null;
    }

    public YinsiActivity() {
        super(false);
    }
}
