/*
 * An account page whose menu entry first shows a confirm dialog. On confirm, it asks the server to
 * remove the phone binding for the signed-in user, cancels notifications and closes. The network
 * call runs on the io scheduler and reports on the main thread, where both success and error sign
 * out through AccountManager. The confirm handler does not wait for that answer: notifications are
 * cancelled and the page finishes as soon as the request is subscribed.
 */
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

    private ActionBar actionBar;

    private MenuView closeAccountMenu;

    /**
     * Launches the page; it reads no extras, so none are passed.
     */
    public static void start(Context context) {

        context.startActivity(new Intent(context, ThisPhoneActivity.class));

    }

    /**
     * Sign-out follows the server's answer, success or error alike: the request is sent with the
     * session's token, which signing out clears.
     */
    private void removePhoneBinding() {

        // The user id is read once, when the request is built. Because of observeOn,
        // signOut(false) in either callback runs on the main thread.
        ApiClient.instance.getApiService().
                delPhone(AccountManager.INSTANCE.getUserId(), "").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Response>() {
                    @Override
                    public void call(final Response response) {
                        AccountManager.INSTANCE.signOut(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        AccountManager.INSTANCE.signOut(false);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thisphone);

        closeAccountMenu = findViewById(R.id.mZxMenu);
        actionBar = findViewById(R.id.mActionBar);

        actionBar.setTitleText("当前账户", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ThisPhoneActivity.this.finish();
                return null;
            }
        });

        closeAccountMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only the positive button gets a callback, so cancel just dismisses the dialog
                // and no request is sent.
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(ThisPhoneActivity.this);

                builder.content(R.string.text_kill_sign);
                builder.negativeText(R.string.text_cancel);
                builder.positiveText(R.string.text_confirm);

                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction action) {
                        // removePhoneBinding reads the user id when it builds the request and signs
                        // out once the server answers. Notifications are cleared next, and the page
                        // closes.
                        removePhoneBinding();
                        // Runs before the server's answer arrives, so notifications are gone even
                        // while the request is still in flight.
                        NotificationHelper.INSTANCE.cancelAllNotifications(ThisPhoneActivity.this);
                        // The subscription is neither stored nor unsubscribed, so finishing does
                        // not stop it and sign-out still happens after the page has closed.
                        ThisPhoneActivity.this.finish();
                    }
                });

                builder.show();
            }
        });
    }

}
