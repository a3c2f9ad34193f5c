/*
 * Drives a user list view from the server. loadUserList fetches a page and passes it to showUsers,
 * or passes the error to showError. unblockUser and toggleFollow each send one request and answer
 * with toasts. toggleFollow changes the User object and posts a UserUpdateEvent before its request
 * goes out, and undoFollow reverses both if the request fails, so listeners see the change at once
 * and again on rollback. Callbacks read the view or use the given context only when the response
 * arrives.
 */
package app.feed.presenter2;

import android.content.Context;

import com.gallarex.social.R;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.EventBusHelper;
import com.gallarex.social.view.fragment.BlockListFragment;

import app.feed.model.UserUpdateEvent;
import app.model.filter.User;
import app.presenter.view.user.UserSearchView;

import java.util.List;

import rx.functions.Action1;

/**
 * Presenter for the block list: loads its pages, unblocks users and toggles follow state.
 */
public final class FollowPresenter extends BasePresenter<UserSearchView> {

    private final void loadUserList(int page) {
        CommonUtilsKt.mapResponse(
            ImRepository.ApiService.getBlockListWithDefaults(ApiClient.instance.getApiService(), 0L, page, 0, 5, null), false
        ).subscribe(new Action1<List<User>>() {
            @Override
            public final void call(List<User> list) {
                // The view is fetched when the response arrives, not when the request starts; a
                // null view means the page or the error is dropped.
                UserSearchView userSearchView = FollowPresenter.this.getView();
                if (userSearchView != null) {
                    userSearchView.showUsers(list);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable th) {
                BaseView baseView = FollowPresenter.this.getView();
                if (baseView != null) {
                    baseView.showError(th);
                }
            }
        });
    }

    /**
     * Only the server is told, and the list on screen stays as it is until another refreshList.
     * Both outcomes are reported as toasts, which are skipped when context is null.
     */
    public void unblockUser(final Context context, User user) {
        CommonUtilsKt.mapResponse(
            ImRepository.ApiService.delBlockWithDefaults(ApiClient.instance.getApiService(), user.getId(), 0L, 2, null), false
        ).subscribe(new Action1<Void>() {
            @Override
            public final void call(Void r2) {
                if (context != null) {
                    CommonUtilsKt.showToast(context, "操作成功");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable th) {
                if (context != null) {
                    CommonUtilsKt.showToast(context, th.getMessage());
                }
            }
        });
    }

    /**
     * Each call sends a new request for the given page, and results arrive through showUsers.
     */
    public void refreshList(int page, BlockListFragment.Companion.TabType type) {
        loadUserList(page);
    }

    public void toggleFollow(final Context context, final User user) {
        // The flag flips first because the count on the next line is derived from the new value:
        // following false with 10 followers becomes true with 11, and true with 11 becomes false
        // with 10.
        user.setFollow(!user.getFollow());
        user.setFollowerCount(user.getFollow() ? user.getFollowerCount() + 1 : user.getFollowerCount() - 1);
        EventBusHelper.INSTANCE.postEvent(new UserUpdateEvent(user));
        if (user.getFollow()) {
            // The toast waits for the server; a failure puts the flag and count back.
            CommonUtilsKt.mapResponse(
                ImRepository.ApiService.addFollowingWithDefaults(ApiClient.instance.getApiService(), user.getId(), 0L, 2, null), false
            ).subscribe(new Action1<Void>() {
                @Override
                public final void call(Void r1) {
                    if (context != null) {
                        CommonUtilsKt.showToast(context, R.string.text_follow_success);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public final void call(Throwable th) {
                    undoFollow(context, user, th);
                }
            });
            return;
        }
        CommonUtilsKt.mapResponse(
            ImRepository.ApiService.delFollowingWithDefaults(ApiClient.instance.getApiService(), user.getId(), 0L, 2, null), false
        ).subscribe(new Action1<Void>() {
            @Override
            public final void call(Void r1) {
                if (context != null) {
                    CommonUtilsKt.showToast(context, R.string.text_follow_cancel_success);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable th) {
                undoFollow(context, user, th);
            }
        });
    }

    /** A failed follow or unfollow request: the flag and count go back and the error shows. */
    private void undoFollow(Context context, User user, Throwable th) {
        user.setFollow(!user.getFollow());
        // The count is derived from the restored flag, so this reverses the earlier step: a failed
        // follow takes true with 11 back to false with 10.
        user.setFollowerCount(user.getFollow() ? user.getFollowerCount() + 1 : user.getFollowerCount() - 1);
        // A second event lets listeners that took the first one show the restored state.
        EventBusHelper.INSTANCE.postEvent(new UserUpdateEvent(user));
        if (context != null) {
            CommonUtilsKt.showToast(context, th.getMessage());
        }
    }
}
