package com.gallarex.social.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallarex.social.R;
import com.gallarex.social.common.internal.AccountManager;
import com.gallarex.social.common.internal.NotificationHelper;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.common.widget.MenuView;

import app.config.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ThisPhoneActivity extends AppCompatActivity {

    private ActionBar actionBar1;

    private MenuView menuView1;

    public static void start(Context context) {

        context.startActivity(new Intent(context, ThisPhoneActivity.class));

    }

    /**
     * Neither the result nor the error is acted on, so sign-out never waits for or depends on the
     * server's answer.
     */
    private void removePhoneBinding() {

        ApiClient.instance.getApiService().
                delPhone(AccountManager.INSTANCE.getUserId(), "").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Response>() {
                    @Override
                    public void call(final Response response) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thisphone);

        menuView1 = (MenuView) findViewById(R.id.mZxMenu);
        actionBar1 = (ActionBar) findViewById(R.id.mActionBar);

        actionBar1.setTitleText("当前账户", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ThisPhoneActivity.this.finish();
                return null;
            }
        });

        menuView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(ThisPhoneActivity.this);

                builder.content(R.string.text_kill_sign);
                builder.negativeText(R.string.text_cancel);
                builder.positiveText(R.string.text_confirm);

                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction action) {
                        // removePhoneBinding reads the user id when it builds the request, so the
                        // id is taken before signOut runs. Notifications are cleared next, then
                        // the account is signed out and the page closes.
                        removePhoneBinding();
                        NotificationHelper.INSTANCE.cancelAllNotifications(ThisPhoneActivity.this);
                        AccountManager.INSTANCE.signOut(false);
                        ThisPhoneActivity.this.finish();
                    }
                });

                builder.show();
            }
        });
    }

}
