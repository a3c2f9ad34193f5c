/*
 * Second step: one text field takes either a WeChat or a QQ id. isWeChat, set from a popup,
 * decides which argument of InformationActivity.start receives the text, with an empty string in
 * the other. The school string from the Intent and the User parcelable pass through unchanged. The
 * keyboard Next action and the save button repeat the same branch, so any change to how the id is
 * routed must be made in both listeners. Skip passes empty strings for both ids.
 */
package com.gallarex.social.view.activity.register.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.view.pop.WeChatOrQQPop;
import com.lxj.xpopup.XPopup;

import app.model.filter.User;

/**
 * 填写微信或QQ的一步
 */
public class SocialNumActivity extends AppCompatActivity {
    private String school = "";
    private ImageView backButton;
    private TextView jumpButton;
    private EditText socialEdit;
    private LinearLayout typeLayout;
    private TextView sureButton;
    private TextView typeText;
    /**
     * Starts true, so unless the popup is used, the entry goes to the wechat argument.
     */
    private Boolean isWeChat = true;
    private User user;

    private void initViews() {

        // Only school comes from the Intent here; user was already read in onCreate before this
        // method runs.
        school = getIntent().getStringExtra("school");
        backButton = findViewById(R.id.img_school_back);
        jumpButton = findViewById(R.id.txt_jump);
        socialEdit = findViewById(R.id.edit_social);
        typeLayout = findViewById(R.id.lin_num_type);
        sureButton = findViewById(R.id.txt_sure);
        typeText = findViewById(R.id.txt_type);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationActivity.start(SocialNumActivity.this, school, "", "",user);
            }
        });
        socialEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // For example, with isWeChat false and the text "12345", the call is
                    // start(this, school, "", "12345", user).
                    if (isWeChat) {
                        InformationActivity.start(
                                SocialNumActivity.this,
                                school,
                                socialEdit.getText().toString(),
                                "",
                                user);
                    } else {
                        InformationActivity.start(
                                SocialNumActivity.this,
                                school,
                                "",
                                socialEdit.getText().toString(),
                                user);
                    }
                }
                // Returning false leaves the action unconsumed, so default editor handling also
                // runs.
                return false;
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWeChat) {
                    InformationActivity.start(
                            SocialNumActivity.this,
                            school,
                            socialEdit.getText().toString(),
                            "",
                            user);
                } else {
                    InformationActivity.start(
                            SocialNumActivity.this,
                            school,
                            "",
                            socialEdit.getText().toString(),
                            user);
                }
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatOrQQPop popView = new WeChatOrQQPop(SocialNumActivity.this);
                // The builder's return value is discarded; popView itself is shown afterwards,
                // once asCustom has applied the builder to it.
                new XPopup.Builder(SocialNumActivity.this).asCustom(popView);
                popView.show();
                // The callback is set after show and runs only when an option is picked. It
                // updates both the flag and the label, so later saves use the chosen argument.
                popView.setWeChatQQCallBack(new WeChatOrQQPop.SelectCallBack() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSelected(boolean weChat) {
                        isWeChat = weChat;
                        if (isWeChat) {
                            typeText.setText("微信");
                        } else {
                            typeText.setText("QQ");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        user = getIntent().getParcelableExtra("user");
        initViews();
    }
    /**
     * Extra keys must match the ones read in onCreate and initViews.
     */
    public static void start(Context context,String school,User user){
        Intent intent = new Intent(context, SocialNumActivity.class);
        intent.putExtra("school",school);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }
}
