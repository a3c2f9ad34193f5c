/*
 * Lets the user pick one of two genders, sends the choice to the backup API service and, on
 * success, stores the returned user in UserSession and moves on to BirthdayActivity. The choice is
 * kept in isMale, and the two image listeners swap highlighted and plain icons to match it. The
 * request runs on the io scheduler and its result is handled on the main thread, where an error
 * appears as a long toast and the screen stays open.
 */
package com.gallarex.social.view.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.util2.ToastHelper;

import app.model.filter.User;

public class GenderSelectActivity extends AppCompatActivity {

    private User user;

    private ImageView backButton;

    private ImageView girlImage;

    private ImageView boyImage;

    private LinearLayout nextButton;

    /**
     * Defaults to true, so pressing next without touching either image sends the first gender
     * literal below.
     */
    private boolean isMale = true;

    private void saveGender(String gender) {
        ApiClient.instance.getApiServiceBackup().setGender(user.getId(),gender).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(response -> {
            UserSession.INSTANCE.saveUser(response.getData());
            // Passes the local user, not the response data, on to the birthday screen.
            BirthdayActivity.start(GenderSelectActivity.this,user);
            finish();
        }, throwable -> {
           ToastHelper.create(GenderSelectActivity.this,throwable.getMessage(),Toast.LENGTH_LONG).enqueue();
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(v -> finish());
        girlImage.setOnClickListener(v -> {
            isMale = false;
            girlImage.setImageResource(R.mipmap.icon_girl_select);
            boyImage.setImageResource(R.mipmap.icon_boy);
        });

        boyImage.setOnClickListener(v -> {
            isMale = true;
            girlImage.setImageResource(R.mipmap.icon_girl);
            boyImage.setImageResource(R.mipmap.icon_boy_select);
        });

        nextButton.setOnClickListener(v -> {
            String gender;
            if(isMale){
                gender = "男";
            }else{
                gender = "女";
            }
            // saveGender only subscribes and returns, so setGender on the local user runs before
            // the response callback can run on the main thread, and the user handed to
            // BirthdayActivity already carries the chosen value.
            saveGender(gender);
            user.setGender(gender);
        });

    }

    private void initViews() {
        backButton = findViewById(R.id.img_back);
        girlImage = findViewById(R.id.img_girl);
        boyImage = findViewById(R.id.img_boy);
        nextButton = findViewById(R.id.txt_next);
        bindListeners();
    }

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, GenderSelectActivity.class);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_select);
        user = getIntent().getParcelableExtra("user");
        initViews();
    }
}
