/*
 * Collects a nickname and then submits the whole User. onCreate copies the avatar URL and the
 * parsed birthday from the intent onto the user, and the text watcher copies every edit into the
 * user's nick. The next button sends initUser and, when the reply code is 200, fetches the user
 * again and routes by status: 0 opens MainActivity, 4 opens JoinActivity, and any other status
 * stays here.
 */
package com.gallarex.social.view.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.user.JoinActivity;

import app.config.Response;
import app.model.filter.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NickActivity extends AppCompatActivity {

    private String birthdayText;

    private ImageView backButton;

    private EditText nickInput;

    private User user;

    private LinearLayout nextButton;

    private void bindListeners() {
        backButton.setOnClickListener(v -> finish());
        // Opens the keyboard on the nickname field as soon as the listeners are bound.
        CommonUtilsKt.showKeyboard(nickInput);
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the user's nick equal to the field text, so the User sent by initUser
                // already holds the latest nickname.
                user.setNick(nickInput.getText().toString());
            }
        });
        nextButton.setOnClickListener(v -> {
            // An empty field sends nothing; a field of only spaces is not empty and is sent.
            if (!nickInput.getText().toString().equals("")){
                ApiClient.instance.getApiServiceBackup().initUser(user.getId(),user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Response>)(res-> {
                    if(res.getCode()==200){
                        // Runs only after initUser replies 200; errors from this second call are
                        // swallowed, which leaves the user on this screen.
                        ApiClient.instance.getApiServiceBackup().getUser(user.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Action1<Response<User>>)(resq->{
                            if (resq.getData().getStatus()==0) {
                                MainActivity.Companion.start(this,true,false);
                            }else if (resq.getData().getStatus()==4){
                                JoinActivity.Launcher.start(this,user);
                            }
                        }),(Action1<Throwable>)(throwable->{

                        }));
                    }else{
                        // A non-200 reply shows the server message, and a request error below
                        // shows the exception message.
                        Toast.makeText(this, res.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }),(Action1<Throwable>)(throwable -> {
                    Toast.makeText(this, throwable.getMessage(),Toast.LENGTH_SHORT).show();
                }));
            }
        });
    }

    public static void start(Context context, String birthday, String head,User user) {
        Intent intent = new Intent(context, NickActivity.class);
        intent.putExtra("birthday",birthday);
        intent.putExtra("head",head);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick);
        user = getIntent().getParcelableExtra("user");

        Intent intent = getIntent();

        // head is the first URL returned by the avatar upload.
        user.setAvatar(intent.getStringExtra("head"));
        birthdayText = intent.getStringExtra("birthday");

        // Uses the same pattern as BirthdayActivity.formatDate, so text like 2001-01-01 followed
        // by a time parses back to the picked moment, which getTime stores as epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(birthdayText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        user.setBirthday(date.getTime());

        nextButton =findViewById(R.id.txt_next);
        nickInput = findViewById(R.id.edit_nick);
        backButton = findViewById(R.id.img_back_nick);
        bindListeners();
    }
}
