/*
 * Base for MVP fragments that load their data lazily. onFirstVisible runs once, as soon as the
 * fragment is both visible to the user and has its view, whichever comes last; after that,
 * becoming visible with needRefresh set runs onVisibleRefresh instead. The presenter is created
 * and attached in onCreate and detached in onDestroy, while releaseView runs whenever the view is
 * destroyed. The host context is stored in onAttach.
 */
package com.gallarex.social.common.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gallarex.social.common.internal.EventBusHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment {

    /**
     * Set in onAttach; read through getHostContext, which throws while it is still null.
     */
    public Context context;

    private P presenter;

    private final boolean useEventBus;

    /**
     * Set in onViewCreated so lazy loading waits until the layout exists.
     */
    private boolean isViewCreated;

    /**
     * Set right after onFirstVisible, which therefore runs at most once per instance.
     */
    private boolean isDataLoaded;

    /**
     * Consumed only when the data is already loaded and the fragment becomes visible again; it is
     * then cleared.
     */
    private boolean needRefresh;


    public BaseFragment(boolean useEventBus) {
        this.useEventBus = useEventBus;
    }

    /**
     * Bit 1 of the mask forces useEventBus to false whatever value is passed.
     */
    public BaseFragment(boolean useEventBus, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : useEventBus);
    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    /**
     * Trace: hint true, view created, not loaded calls onFirstVisible and marks it loaded; later,
     * after setNeedRefresh(true), the next visible call runs onVisibleRefresh and clears the flag.
     * A refresh requested while already visible waits for the next call.
     */
    private final void lazyLoadIfVisible() {
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            onFirstVisible();
            isDataLoaded = true;
        } else if (getUserVisibleHint() && isViewCreated && isDataLoaded && needRefresh) {
            onVisibleRefresh();
            needRefresh = false;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers loading; hiding the fragment does nothing.
        if (isVisibleToUser) {
            lazyLoadIfVisible();
        }
    }

    public final void setNeedRefresh(boolean forRefresh) {
        this.needRefresh = forRefresh;
    }

    protected void onVisibleRefresh() {
    }

    protected abstract void onFirstVisible();

    public abstract void releaseView();

    public final Context getHostContext() {
        Context hostContext = this.context;
        if (hostContext == null) {
            // Throws UninitializedPropertyAccessException when called before onAttach; the
            // following throw is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }

        return hostContext;
    }

    public final P getPresenter() {
        return this.presenter;
    }

    public final boolean isDataLoaded() {
        return this.isDataLoaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with a non-null "extra_result_items" list reaches onPathsResult,
        // which gets the request code.
        if (resultCode == 1004 && data != null) {
            ArrayList<String> selected;
            if ((selected = data.getStringArrayListExtra("extra_result_items")) != null) {
                onPathsResult(requestCode, selected);
            }
        }

    }

    protected void onPathsResult(int index, ArrayList < String > paths) {
        Intrinsics.checkNotNullParameter(paths, "paths");

    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus) {
            EventBusHelper.INSTANCE.register(this);
        }

        // The presenter exists before the view does, and the cast requires subclasses to implement
        // BaseView.
        this.presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((BaseView) this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus) {
            EventBusHelper.INSTANCE.unregister(this);
        }

        if (presenter != null) {
            presenter.detachView();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, while the presenter stays attached until onDestroy.
        this.releaseView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.isViewCreated = true;
        // Covers the case where the fragment became visible before its view existed, so that
        // earlier hint now triggers loading.
        this.lazyLoadIfVisible();
    }

    public final void postSignAction() {
        EventBusHelper.INSTANCE.postEventMessage(app.feed.model.Event.EventAction.ACTION_SIGN);
    }
}
