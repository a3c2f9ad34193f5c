/*
 * Centered popup shown after registration whose confirm text starts SchoolActivity with the stored
 * Context and User; it has no close control of its own.
 */
package com.gallarex.social.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.view.activity.register.second.SchoolActivity;
import com.lxj.xpopup.core.CenterPopupView;

import app.model.filter.User;

public class RegisterPop extends CenterPopupView {

    private TextView sureView;

    private Context context;

    private User userInfo;


    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_register_sccess;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setupViews();
    }

    private void setupViews() {
        sureView = findViewById(R.id.txt_sure);

        sureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands context and userInfo to SchoolActivity.start. Unlike the buttons in the
                // other popups, this click does not call dismiss().
                SchoolActivity.start(context, userInfo);
            }
        });
    }

    /**
     * Both arguments are only stored; userInfo is not read until the confirm click passes it on.
     */
    public RegisterPop(Context context, User userInfo) {
        super(context);
        this.context = context;
        this.userInfo = userInfo;
    }
}
