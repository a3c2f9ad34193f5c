/*
 * Neither request returns anything to its caller. unblockUser reports only through toasts on the
 * context it is given. loadBlockList hands each page to the attached view's showFans or showError,
 * and skips both when no view is attached.
 */
package app.presenter;

import android.content.Context;

import app.model.filter.User;
import app.presenter.view.user.FanListView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository.ApiService;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.internal.CommonUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

import java.util.List;

/**
 * Unshields users and loads pages of the shielded-user list for a FanListView.
 */
public final class UserPresenter extends BasePresenter<FanListView> {
    /**
     * A null context suppresses both the success toast and the error toast; user must not be null.
     */
    public void unblockUser(Context context, User user) {
        Intrinsics.checkNotNullParameter(user, "user");
        CommonUtilsKt.mapResponse(ApiService.delPingbiWithDefaults(ApiClient.instance.getApiServiceBackup(), user.getId(), 0L, 2, null), false).subscribe(new SuccessToastCallback<>(context), new ErrorToastCallback<>(context));
    }

    /**
     * page is passed straight into the request. Nothing here tracks or merges pages, so the view
     * receives each page on its own.
     */
    public void loadBlockList(int page) {
        CommonUtilsKt.mapResponse(ApiService.getPingbiListWithDefaults(ApiClient.instance.getApiServiceBackup(), 0L, page, 0, 5, null), false).subscribe(new Action1() {
            public final void call(List<User> it) {
                FanListView view = UserPresenter.this.getView();
                if (view != null) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    view.showFans(it);
                }
            }

            @Override
            public void call(Object it) {
                // The raw Action1 is called with an Object, which this cast turns into the user
                // list before forwarding it to the typed call above.
                call((List<User>) it);
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable throwable) {
                FanListView view = UserPresenter.this.getView();
                if (view != null) {
                    Intrinsics.checkNotNullExpressionValue(throwable, "it");
                    view.showError(throwable);
                }
            }
        });
    }
}
