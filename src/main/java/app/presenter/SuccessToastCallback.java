/*
 * Rx success action for calls that emit Void. It shows one fixed message through
 * CommonUtilsKt.showToast, and shows nothing when the context given at construction is null.
 */
package app.presenter;

import android.content.Context;

import com.gallarex.social.common.internal.CommonUtilsKt;
import rx.functions.Action1;

final class SuccessToastCallback<T> implements Action1<Void> {
    final Context context;

    SuccessToastCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void call(Void result) {
        if (context != null) {
            CommonUtilsKt.showToast(context, "操作成功");
        }
    }
}
