/*
 * Loads one user by a fixed id through mapResponse and hands it to the card view's showUser, or
 * the failure to showError.
 */
package app.feed.presenter2;

import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.internal.CommonUtilsKt;

import app.model.filter.User;
import app.presenter.view.user.UserCardView;

import rx.functions.Action1;

public final class UserInfoPresenter extends BasePresenter<UserCardView> {

    public final void loadUser() {
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiService().getUser(9999L), false).subscribe(new Action1<User>() {
            @Override
            public final void call(User user) {
                // The view is read when the response arrives; if it is null, the user or the error
                // is dropped.
                UserCardView userCardView = UserInfoPresenter.this.getView();
                if (userCardView != null) {
                    userCardView.showUser(user);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable th) {
                BaseView baseView = UserInfoPresenter.this.getView();
                if (baseView != null) {
                    baseView.showError(th);
                }
            }
        });
    }
}
