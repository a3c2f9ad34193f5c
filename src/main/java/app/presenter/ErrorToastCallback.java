/*
 * Rx error action that hands a failed call's message to CommonUtilsKt.showToast. It does nothing
 * when it was built with a null context, so callers may pass a null context.
 */
package app.presenter;

import android.content.Context;

import com.gallarex.social.common.internal.CommonUtilsKt;
import rx.functions.Action1;

final class ErrorToastCallback<T> implements Action1<Throwable> {
    final Context context;

    ErrorToastCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void call(Throwable error) {
        if (context != null) {
            CommonUtilsKt.showToast(context, error.getMessage());
        }
    }
}
