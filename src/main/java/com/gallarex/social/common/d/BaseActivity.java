/*
 * Base for MVP activities built around a presenter. onCreate optionally registers with the event
 * bus, locks portrait, runs the preInit hook, creates the presenter through createPresenter and
 * attaches this activity as its view, then inflates getLayoutId and calls initView. onDestroy
 * undoes the event-bus registration and detaches the presenter. Results carrying a list of strings
 * are forwarded to onSelectedPaths.
 */
package com.gallarex.social.common.d;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallarex.social.R;
import com.gallarex.social.common.internal.EventBusHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends androidx.appcompat.app.AppCompatActivity {
    private P presenter;
    private final boolean useEventBus;

    public BaseActivity() {
        // Passing mask 1 through the default-argument constructor makes useEventBus false.
        this(false, 1, null);
    }

    public BaseActivity(boolean useEventBus) {
        this.useEventBus = useEventBus;
    }

    protected abstract int getLayoutId();

    protected void preInit() {

    }

    protected abstract P createPresenter();


    public final P getPresenter() {
        return presenter;
    }

    protected void onSelectedPaths(int index, ArrayList<String> paths) {
        Intrinsics.checkNotNullParameter(paths, "paths");

    }

    protected abstract void initView();

    public final void postSignAction() {
        // Only subscribers registered on the event bus receive this ACTION_SIGN event.
        EventBusHelper.INSTANCE.postEventMessage(app.feed.model.Event.EventAction.ACTION_SIGN);
    }

    public final void handleStatusCode(int statusCode) {

    }

    public final void onFlagChanged(boolean forum) {

    }

    /**
     * The confirm button finishes this activity; the cancel button has no callback attached.
     */
    public final void showExitDialog() {
        MaterialDialog.Builder mdBuilder = new MaterialDialog.Builder(this);
        mdBuilder.content(R.string.text_exit);
        mdBuilder.negativeText(R.string.text_cancel);
        mdBuilder.positiveText(R.string.text_confirm);
        mdBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
                Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(action, "<anonymous parameter 1>");
                BaseActivity.this.finish();
            }
        });
        mdBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with a non-null intent carrying the "extra_result_items" list
        // reaches onSelectedPaths, which gets the request code as its index.
        if (resultCode == 1004 && data != null) {
            ArrayList<String> selected;
            if ((selected = data.getStringArrayListExtra("extra_result_items")) != null) {
                onSelectedPaths(requestCode, selected);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus) {
            EventBusHelper.INSTANCE.register(this);
        }
        // Portrait orientation is fixed before any layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // preInit runs before the presenter and layout exist, so overrides there cannot reach any
        // views.
        preInit();
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        presenter = createPresenter();
        if (presenter != null) {
            // The cast requires subclasses to implement BaseView, and the presenter is attached
            // before setContentView, so it must not touch views during attach.
            presenter.attachView((BaseView) this);
        }
        this.setContentView(getLayoutId());
        // initView comes after setContentView so subclasses can look up their inflated views.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus)
            EventBusHelper.INSTANCE.unregister(this);
        if (presenter != null) {
            // Detaching clears the presenter's weak reference, so any later getView call returns
            // null.
            presenter.detachView();
        }
    }

    public BaseActivity(boolean useEventBus, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces the flag with false: mask 1 with true gives false, mask 0
        // keeps true.
        this((mask & 1) != 0 ? false : useEventBus);
    }
}
