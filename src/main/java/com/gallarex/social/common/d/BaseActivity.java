package com.gallarex.social.common.d;

import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallarex.social.R;
import com.gallarex.social.common.internal.EventBusHelper;

import i.z.d.g_2;
import i.z.d.j_2;

import java.util.ArrayList;

/**
 * The concrete activity must implement BaseView, because onCreate casts itself to it for the
 * presenter.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends androidx.appcompat.app.b {
    private P presenter;
    private final boolean useEventBus;

    public BaseActivity() {
        // Mask bit 1 selects the default, so this activity does not register for events.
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

    /**
     * Hook for results from the picker. The index is the original request code, so several pickers
     * can be told apart.
     */
    protected void onSelectedPaths(int index, ArrayList<String> paths) {
        j_2.c(paths, "paths");

    }

    protected abstract void initView();

    /**
     * Posted to the shared event bus whether or not this activity is registered.
     */
    public final void postSignAction() {
        EventBusHelper.INSTANCE.postEventMessage(g.i.a.c.c.a.ACTION_SIGN);
    }

    public final void handleStatusCode(int statusCode) {

    }

    public final void onFlagChanged(boolean forum) {

    }

    /**
     * Confirming finishes this activity. Cancel just closes the dialog.
     */
    public final void showExitDialog() {
        MaterialDialog.Builder mdBuilder = new MaterialDialog.Builder(this);
        mdBuilder.e(R.string.text_exit);
        mdBuilder.p(R.string.text_cancel);
        mdBuilder.t(R.string.text_confirm);
        mdBuilder.s(new MaterialDialog.l_2() {
            @Override
            public final void a(MaterialDialog dialog, com.afollestad.materialdialogs.b action) {
                j_2.c(dialog, "<anonymous parameter 0>");
                j_2.c(action, "<anonymous parameter 1>");
                BaseActivity.this.finish();
            }
        });
        mdBuilder.v();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only with code 1004 and a non-null "extra_result_items" list.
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
        // 1 is portrait orientation, fixed before any layout is inflated.
        setRequestedOrientation(1);
        // preInit runs before the presenter exists and before the content view is set.
        preInit();
        androidx.appcompat.app.d_2.A(true);
        // The presenter is attached before setContentView and initView, so initView may already
        // use getPresenter(). It may be null.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((BaseView) this);
        }
        this.setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and detaching mirror onCreate; the same useEventBus value decides both.
        super.onDestroy();
        if (useEventBus)
            EventBusHelper.INSTANCE.unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public BaseActivity(boolean z, int mask, g_2 marker) {
        this((mask & 1) != 0 ? false : z);
    }
}
