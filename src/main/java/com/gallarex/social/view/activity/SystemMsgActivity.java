/*
 * Shows official notifications. It sets a fixed title on the custom ActionBar, whose back action
 * finishes the activity, and adds a SysMessageFragment into fragment_sysmsg. The list content is
 * handled by that fragment.
 */
package com.gallarex.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.gallarex.social.R;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.view.fragment.SysMessageFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SystemMsgActivity extends AppCompatActivity {

    private ActionBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg);
        setupTitleBar();
        addMessageFragment();
    }

    private void setupTitleBar() {
        (titleBar = findViewById(R.id.title_sysmsg))
                .setTitleText("官方通知", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                SystemMsgActivity.this.finish();
                return null;
            }
        });
    }

    /**
     * The fragment is added with add, not replace, and committed right away in onCreate.
     */
    private void addMessageFragment() {
        SysMessageFragment fragment = new SysMessageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_sysmsg, fragment);
        transaction.commit();
    }

    /**
     * Static entry point with no extras, so callers need only a Context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SystemMsgActivity.class));
    }

}
