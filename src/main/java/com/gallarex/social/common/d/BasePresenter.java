/*
 * Holds the attached view through a weak reference, so the presenter does not keep an activity or
 * fragment alive. getView returns null before attach, after detach, or once the view has been
 * collected, so callers must check for null.
 */
package com.gallarex.social.common.d;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public abstract  class BasePresenter<V extends BaseView> {

    private WeakReference<BaseView> viewRef;

    public void attachView(BaseView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        WeakReference<BaseView> ref = this.viewRef;
        if (ref != null) {
            ref.clear();
        }

        this.viewRef = null;
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        WeakReference<BaseView> ref = this.viewRef;
        // The cast to V is unchecked, so a view of the wrong type fails only where the result is
        // used.
        return ref != null ? (V) ref.get() : null;
    }
}
