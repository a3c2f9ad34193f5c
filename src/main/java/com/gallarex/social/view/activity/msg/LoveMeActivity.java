/*
 * Hosts two tabs of follower lists in one pager under an action bar whose title action closes the
 * screen. initView finds the tab layout, pager and action bar, then hands the fragment manager,
 * tab layout and pager to TabPagerHelper, adds one fragment per tab and sets gravity and padding
 * before calling build. The UserListView callbacks have empty bodies, so nothing this activity
 * receives through them is shown.
 */
package com.gallarex.social.view.activity.msg;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.common.widget.TabPagerHelper;
import com.gallarex.social.view.fragment.FollowerListFragment;
import com.gallarex.social.view.fragment.FollowerListFragment2;

import app.model.filter.User;
import app.presenter.FollowPresenter;
import app.presenter.view.UserListView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public class LoveMeActivity extends BaseActivity<UserListView, FollowPresenter> implements UserListView {
    private ActionBar actionBar;

    private TabLayout tabLayout;

    private ViewPager viewPager;


    /**
     * Starts with a plain Intent that carries no extras, since this screen reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoveMeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yinsi;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        actionBar = findViewById(R.id.mActionBar);
        TabPagerHelper.TabBuilder.TabSetup tabSetup = TabPagerHelper.create(getSupportFragmentManager()).setup(this.tabLayout, this.viewPager);
        tabSetup.addTab("\u6b23\u8d4f\u6211\u7684", FollowerListFragment.Companion.newInstance());
        tabSetup.addTab("\u6211\u6b23\u8d4f\u7684", FollowerListFragment2.Companion.newInstance());
        tabSetup.setTabGravity(1);
        tabSetup.setTabPadding(30);
        tabSetup.build();
        // Returns null to the Kotlin caller in place of Unit; the only effect of the title action
        // is finishing this activity.
        actionBar.setTitleText("\u6b23\u8d4f\u7684\u4eba", new Function0<Unit>(){

            @Override
            public Unit invoke() {
                LoveMeActivity.this.finish();
                return null;
            }
        });
    }

    @Override
    public void showUsers(List<User> list) {
    }

    @Override
    protected FollowPresenter createPresenter() {
        return getPresenter();
    }

    @Override
    public void showError(Throwable th) {
    }

    @Override
    public void showFollowers(List<User> list) {
    }
}
