/*
 * Fourth step: three images offer the codes "0", "1" and "2". Tapping one shows its own selection
 * mark, hides the other two, stores the code, and immediately starts MyTagActivity with that code
 * and the strings received from InformationActivity. The skip button forwards an empty code
 * instead. The User parcelable is read in onCreate before initViews, so every listener passes the
 * same instance on.
 */
package com.gallarex.social.view.activity.register.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;

import app.model.filter.User;

/**
 * 选择结果（"0"、"1"、"2"）的一步
 */
public class UserResultActivity extends AppCompatActivity {
    private String school = "";
    private String wechat = "";
    private String qq = "";
    private String infor = "";
    /**
     * Written only by the three image listeners. Each of them starts the next screen straight
     * away, so this screen never reads the value back.
     */
    private String gender = "";
    private ImageView backButton;
    private TextView jumpButton;
    private ImageView manImage;
    private ImageView man1Image;
    private ImageView womanImage;
    private ImageView manSelected;
    private ImageView man1Selected;
    private ImageView womanSelected;
    private User user;

    /**
     * The strings read here may be null when an extra was absent; they are forwarded as they are.
     */
    private void initViews() {
        Intent intent = getIntent();
        school = intent.getStringExtra("school");
        wechat = intent.getStringExtra("wechat");
        qq = intent.getStringExtra("qq");
        infor = intent.getStringExtra("infor");
        backButton = findViewById(R.id.img_school_back);
        jumpButton = findViewById(R.id.txt_jump);
        womanImage = findViewById(R.id.img_woman);
        manImage = findViewById(R.id.img_man);
        man1Image = findViewById(R.id.img_man1);
        womanSelected = findViewById(R.id.mImgSelectWoman);
        manSelected = findViewById(R.id.mImgSelectMan);
        man1Selected = findViewById(R.id.mImgSelectMan1);
        womanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marks are updated before leaving, so going back from MyTagActivity shows the
                // last choice.
                womanSelected.setVisibility(View.VISIBLE);
                manSelected.setVisibility(View.GONE);
                man1Selected.setVisibility(View.GONE);
                // This code reaches MyTagActivity as its result extra and is passed from there to
                // saveInfo.
                gender = "0";
                MyTagActivity.start(
                        UserResultActivity.this,
                        school,
                        wechat,
                        qq,
                        infor,
                        gender,
                        user);
            }
        });
        manImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                womanSelected.setVisibility(View.GONE);
                manSelected.setVisibility(View.VISIBLE);
                man1Selected.setVisibility(View.GONE);
                // Same pattern as the first image: show this mark, hide the others, then advance
                // with "1".
                gender = "1";
                MyTagActivity.start(
                        UserResultActivity.this,
                        school,
                        wechat,
                        qq,
                        infor,
                        gender,
                        user);
            }
        });
        man1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                womanSelected.setVisibility(View.GONE);
                manSelected.setVisibility(View.GONE);
                man1Selected.setVisibility(View.VISIBLE);
                // Same pattern again, advancing with "2".
                gender = "2";
                MyTagActivity.start(
                        UserResultActivity.this,
                        school,
                        wechat,
                        qq,
                        infor,
                        gender,
                        user);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip forwards an empty code and leaves every mark as it was.
                MyTagActivity.start(UserResultActivity.this, school, wechat, qq, infor, "",user);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_result);
        user = getIntent().getParcelableExtra("user");
        initViews();
    }

    /**
     * There is no code parameter because this screen produces it; the extra keys match the ones
     * read in onCreate and initViews.
     */
    public static void start(
            Context context, String school, String wechat, String qq, String infor,User user) {
        Intent intent = new Intent(context, UserResultActivity.class);
        intent.putExtra("school", school);
        intent.putExtra("wechat", wechat);
        intent.putExtra("qq", qq);
        intent.putExtra("infor", infor);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }
}
