/*
 * Centered popup that asks the user to authenticate. The close image only dismisses it; the auth
 * text starts AuthCenterActivity with the Context given to the constructor and then dismisses. The
 * views are found in onCreate after super.onCreate has inflated pop_auth.
 */
package com.gallarex.social.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.social.R;
import com.gallarex.social.view.activity.user.AuthCenterActivity;
import com.lxj.xpopup.core.CenterPopupView;

@SuppressLint("ViewConstructor")
public class AuthPop extends CenterPopupView {

    /**
     * Kept from the constructor because the click handler needs it to start the activity.
     */
    private Context context;

    private ImageView quitImage;

    private TextView authText;

    public AuthPop(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_auth;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        quitImage = findViewById(R.id.img_quit);
        authText = findViewById(R.id.txt_toto_auth);

        quitImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        authText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the activity first, then calls dismiss(), the same call the close image makes.
                AuthCenterActivity.start(context);
                dismiss();
            }
        });
    }
}
