/*
 * First step of the chain: takes a school name and hands it, with the User parcelable from the
 * Intent, to SocialNumActivity; skipping hands on an empty string instead. start clears the task
 * so this screen becomes its root. onBackPressed therefore asks for a second press within
 * backIntervalMillis before leaving, and sets the APP debug flag when it does leave.
 */
package com.gallarex.social.view.activity.register.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.APP;

import app.model.filter.User;

/**
 * 填写学校的一步
 */
public class SchoolActivity extends AppCompatActivity {
    private TextView jumpButton;
    private EditText schoolEdit;
    private TextView sureButton;
    /**
     * Time of the last unconfirmed back press. Starting at 0 means the first press only shows the
     * prompt.
     */
    private Long lastBackPressTime = 0L;
    private User user;
    private int backIntervalMillis = 2000;

    private void initViews() {
        jumpButton = findViewById(R.id.txt_jump);
        schoolEdit = findViewById(R.id.edit_school);
        sureButton = findViewById(R.id.txt_sure);

        schoolEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Only the Next action advances; returning false lets the editor's default
                    // handling continue as well.
                    SocialNumActivity.start(SchoolActivity.this, schoolEdit.getText().toString(),user);
                }
                return false;
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialNumActivity.start(SchoolActivity.this, schoolEdit.getText().toString(),user);
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialNumActivity.start(SchoolActivity.this, "", user);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        user = getIntent().getParcelableExtra("user");
        initViews();
    }

    @Override
    public void onBackPressed() {
        // With the interval at 2000: a press at 10000 stores 10000. A press at 11500 gives 12000 >
        // 11500, so the screen leaves. A press at 12500 instead shows the prompt again and stores
        // 12500.
        if (lastBackPressTime + backIntervalMillis > System.currentTimeMillis()) {
            super.onBackPressed();
            APP.Companion.setDebugFlag(true);
        } else {
            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
    public static void start(Context context,User user){
        Intent intent = new Intent(context, SchoolActivity.class);
        intent.putExtra("user",user);
        // CLEAR_TASK takes effect only together with NEW_TASK; it removes the activities already
        // in the task, and NEW_TASK also lets a non-activity Context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
