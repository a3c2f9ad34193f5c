/*
 * Shows a verification entry page. Its action-bar back action closes the page. Its goto text does
 * one of two things. When the signed-in user's getReal() flag is set, it only shows a toast.
 * Otherwise it opens UpTokenActivity with mode "0" and closes this page. start is the launcher and
 * passes no extras.
 */
package com.gallarex.social.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.AccountManager;
import com.gallarex.social.common.util2.ToastHelper;
import com.gallarex.social.common.widget.ActionBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AuthCenterActivity extends AppCompatActivity {

    private ActionBar txtTitle1;

    private TextView txtGoto2;

    public static void start(final Context context) {
        context.startActivity(new Intent(context, AuthCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authcenter);

        txtTitle1 = findViewById(R.id.title_rz1);
        txtGoto2 = findViewById(R.id.txt_goto_rz2);

        txtTitle1.setTitleText("真人认证", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                AuthCenterActivity.this.finish();
                return null;
            }
        });

        txtGoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getReal() being true means verification is already done, so only a short toast
                // appears and the page stays open.
                if (AccountManager.INSTANCE.getUser().getReal()) {
                    ToastHelper.create(AuthCenterActivity.this, "您已通过认证", Toast.LENGTH_SHORT).enqueue();
                } else {
                    // The mode string "0" is handed to UpTokenActivity. Finishing right after
                    // keeps this page off the back stack, so going back from the next page skips
                    // it.
                    UpTokenActivity.Companion.start(AuthCenterActivity.this, "0");
                    finish();
                }
            }
        });

    }

}
