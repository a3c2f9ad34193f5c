/*
 * Chooses between two verification modes from the "ns" string extra. The exact value "0" selects
 * one description and title, and any other value selects the other. Both titles get a back action
 * that finishes the page. The goto text forwards the same ns value to UpTokenActivity and then
 * closes. ns.equals is called directly, so the extra must be present.
 */
package com.gallarex.social.view.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.common.widget.ActionBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AuthManActivity extends AppCompatActivity {

    private ActionBar txtTitle2;

    private TextView txtGoto3;

    private TextView txtDesc3;

    private String ns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authman);

        txtTitle2 = findViewById(R.id.title_rz2);
        txtGoto3 = findViewById(R.id.txt_goto_rz3);
        txtDesc3 = findViewById(R.id.txt_desc_rz3);

        // Kept in a field so that the click listener below can forward it to UpTokenActivity
        // unchanged.
        ns = getIntent().getStringExtra("ns");

        // Only the exact string "0" takes this branch; "1" or any other value falls to the else
        // branch.
        if (ns.equals("0")) {
            txtDesc3.setText("将通过面容识别进行真人认证");
            txtTitle2.setTitleText("真人认证", new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    AuthManActivity.this.finish();
                    return null;
                }
            });
        } else {
            txtDesc3.setText("将通过面容识别进行女神认证");
            txtTitle2.setTitleText("女神认证", new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    AuthManActivity.this.finish();
                    return null;
                }
            });
        }

        txtGoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpTokenActivity.Companion.start(AuthManActivity.this, AuthManActivity.this.ns);
                finish();
            }
        });
    }

}
