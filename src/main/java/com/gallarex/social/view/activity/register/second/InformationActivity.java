/*
 * Collects one free-text entry as a step in a chain of screens. It reads the school, wechat and qq
 * strings and a User parcelable from its launching Intent, then forwards all of them, plus the
 * typed text, to UserResultActivity. onCreate must set the layout and read the user before
 * initViews runs, because the listeners use the fields and views that initViews assigns. Skipping
 * forwards an empty string in place of the text. Advancing never calls finish, so pressing back
 * returns here with the text still in place.
 */
package com.gallarex.social.view.activity.register.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;

import app.model.filter.User;

/**
 * 填写其它信息的一步
 */
public class InformationActivity extends AppCompatActivity {
    /**
     * These defaults are replaced in initViews by getStringExtra, which returns null when an extra
     * is missing, so the fields can end up null rather than empty.
     */
    private String school = "";
    private String wechat = "";
    private String qq = "";
    private EditText infoEdit;
    private ImageView backButton;
    private TextView jumpButton;
    private TextView sureButton;
    /**
     * Read in onCreate rather than initViews, and passed on unchanged to the next step.
     */
    private User user;

    private void initViews() {
        Intent intent = getIntent();
        school = intent.getStringExtra("school");
        wechat = intent.getStringExtra("wechat");
        qq = intent.getStringExtra("qq");
        backButton = findViewById(R.id.img_school_back);
        jumpButton = findViewById(R.id.txt_jump);
        sureButton = findViewById(R.id.txt_sure);
        infoEdit = findViewById(R.id.edit_infor);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends an empty string for the free text but keeps the values received from
                // earlier steps.
                UserResultActivity.start(InformationActivity.this, school, wechat, qq, "", user);

            }
        });
        infoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Next action advances; any other action, such as Done, does
                // nothing here.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    UserResultActivity.start(
                            InformationActivity.this,
                            school,
                            wechat,
                            qq,
                            infoEdit.getText().toString(),
                            user);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the next screen is started.
                return false;
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserResultActivity.start(
                        InformationActivity.this,
                        school,
                        wechat,
                        qq,
                        infoEdit.getText().toString(),
                        user);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor);
        user = getIntent().getParcelableExtra("user");
        initViews();
    }

    /**
     * The extra keys must match the ones read back in onCreate and initViews; the caller passes
     * the values collected so far.
     */
    public static void start(Context context, String school, String wechat, String qq, User user) {
        Intent intent = new Intent(context, InformationActivity.class);
        intent.putExtra("school", school);
        intent.putExtra("wechat", wechat);
        intent.putExtra("qq", qq);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }
}
