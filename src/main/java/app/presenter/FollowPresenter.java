/*
 * Loads pages of the current user's followings and followers from the server and shows them in a
 * UserListView. Each load copies the attached view into the shared view field before requesting.
 * Both callbacks read that field on the main thread, so a later load replaces the view used by
 * earlier pending requests.
 */
package app.presenter;

import app.config.Response;
import app.model.filter.User;
import app.presenter.view.UserListView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.internal.UserSession;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.List;

public class FollowPresenter extends BasePresenter<UserListView> {
    /**
     * Set by each load and read by every pending callback; it is not cleared after delivery.
     */
    UserListView view;

    /**
     * Requests the given page, 20 entries per page, for the session user id; with no view attached
     * it returns before any request is made.
     */
    public void loadFollowings(final int page) {
        view = getView();
        if (view == null) return;
        // The request runs on the io scheduler and results are observed on the Android main
        // thread, where the view callbacks run.
        ApiClient.instance.getApiServiceBackup().getFollowingList(UserSession.INSTANCE.getUserId(), page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Response<List<User>>>() {
                    @Override
                    public void call(Response<List<User>> response) {
                        if (FollowPresenter.this.view != null) {
                            FollowPresenter.this.view.showUsers(response.getData());
                        }
                    }

                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (FollowPresenter.this.view != null) {
                            FollowPresenter.this.view.showError(throwable);
                        }

                    }
                }
        );
    }

    /**
     * Same flow as loadFollowings, but the data goes to showFollowers instead of showUsers.
     */
    public void loadFollowers(final int page) {
        view = getView();
        if (view == null) return;
        ApiClient.instance.getApiServiceBackup().getFollowerList(UserSession.INSTANCE.getUserId(), page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Response<List<User>>>() {
                    @Override
                    public void call(Response<List<User>> response) {
                        if (FollowPresenter.this.view != null) {
                            FollowPresenter.this.view.showFollowers(response.getData());
                        }
                    }

                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (FollowPresenter.this.view != null) {
                            FollowPresenter.this.view.showError(throwable);
                        }

                    }
                }
        );
    }

}
