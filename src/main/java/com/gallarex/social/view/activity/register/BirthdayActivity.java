/*
 * Shows a year-month-day picker inside the layout's container and, once a date is confirmed,
 * starts HeadImgActivity with that date as text plus the User received in the intent. onCreate
 * reads the user, finds the views, builds the picker and shows it. initViews must run before
 * initPicker, because the picker's decor view and its custom layout use fragmentContainer and
 * nextButton. The back arrow finishes the screen, while the picker itself cannot be dismissed by
 * outside taps or the back key.
 */
package com.gallarex.social.view.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.social.R;

import app.model.filter.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayActivity extends AppCompatActivity {

    private User user;

    private FrameLayout fragmentContainer;

    private ImageView backButton;

    private LinearLayout nextButton;

    private com.bigkoo.pickerview.view.TimePickerView timePicker;



    /**
     * 格式化时间为字符串
     */
    private String formatDate(Date date) {
        // Produces text such as 2001-01-01 followed by a time; NickActivity parses the birthday
        // with this same pattern, so the two must stay in step.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(date);
    }

    /**
     * 日期选择器
     */
    private void initPicker() {
        Calendar defaultDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and the 11 below is December; the
        // allowed range runs from 1960-01-23 to 2007-12-28, and 2001-01-01 is preselected.
        defaultDate.set(2001, 0, 1);

        Calendar startDate = Calendar.getInstance();
        startDate.set(1960, 0, 23);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2007, 11, 28);

        com.bigkoo.pickerview.builder.TimePickerBuilder pickerView =
                new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, v) -> {
                    // 选择日期后进入头像选择
                    HeadImgActivity.start(BirthdayActivity.this,
                            formatDate(date),user);
                });

        // timePicker is assigned only after build() below. The click handler reads it when clicked,
        // not when the layout is set up.
        pickerView.setLayoutRes(R.layout.pickerview_custom_time, v -> nextButton.setOnClickListener(v1 -> {
                    timePicker.returnData();
                }));
        // Only the year, month and day columns are shown; the last three flags hide hour, minute
        // and second.
        pickerView.setType(new boolean[]{true, true, true, false, false, false});
        pickerView.setLabel("年", "月", "日", "", "", "");
        pickerView.setDividerColor(0xFF444444);
        pickerView.setContentTextSize(18);
        pickerView.setDate(defaultDate);
        pickerView.setRangDate(startDate, endDate);
        pickerView.setDecorView(fragmentContainer);
        pickerView.setOutSideColor(0);
        pickerView.setOutSideCancelable(false);

        timePicker = pickerView.build();
        timePicker.setKeyBackCancelable(false);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        fragmentContainer = findViewById(R.id.fragmen_fragment);
        nextButton = findViewById(R.id.txt_next);
        backButton = findViewById(R.id.img_back_birthday);
        backButton.setOnClickListener(v -> finish());
    }

    public static void start(Context context, User user) {
        Intent intent = new Intent(context,BirthdayActivity.class);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_select);
        user = getIntent().getParcelableExtra("user");

        initViews();
        initPicker();
        timePicker.show(false);
    }
}
