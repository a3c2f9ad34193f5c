/*
 * Fetches a list of random users from the server and shows them in a MemberView, passing failures
 * to showError; both callbacks do nothing when no view is attached.
 */
package app.presenter;

import app.model.filter.User;
import app.presenter.view.profile.MemberView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;

import rx.functions.Action1;

import java.util.List;

public final class RandomUserPresenter extends BasePresenter<MemberView> {
    public void loadRandomUsers() {
        // Takes no paging argument; each call issues one request and delivers the whole list to
        // showMembers.
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiService().getRandomUser(), false).subscribe(
                new Action1<List<User>>() {
                    @Override
                    public final void call(List<User> it) {
                        MemberView view = getView();
                        if (view != null) {
                            view.showMembers(it);
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public final void call(final Throwable it) {
                        BaseView view = getView();
                        if (view != null) {
                            view.showError(it);
                        }
                    }
                }
        );
    }
}
