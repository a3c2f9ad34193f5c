/*
 * Serves a paged user-list screen and the follow and block actions on its rows. loadUserList picks
 * one of four paged fetches by list type. Following, follower and blocked lists go to
 * showRecommend, visitors go to showSettings, and all failures go to showError. toggleFollow
 * updates the user object in place and broadcasts it over the event bus before the server answers,
 * then reverts both through undoFollow if the request fails. unblockUser only reports by toast and
 * leaves the list as it is.
 */
package app.presenter.user;

import android.content.Context;

import app.feed.model.SettingItem;
import app.feed.model.UserUpdateEvent;
import app.model.filter.User;
import app.presenter.view.profile.SettingView;

import com.gallarex.social.R;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository.ApiService;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.EventBusHelper;
import com.gallarex.social.view.activity.user.UserListActivity;

import java.util.List;
import rx.functions.Action1;

public final class UserListPresenter extends BasePresenter<SettingView> {

    private final void loadFollowers(int skip) {
        // Only skip changes between pages; the remaining arguments are the same fixed values in
        // all four list loaders.
        CommonUtilsKt.mapResponse(ApiService.getFollowerListWithDefaults(ApiClient.instance.getApiServiceBackup(), 0L, skip, 0, 5, null), false).subscribe((Action1)(new Action1<List<User>>() {
            @Override
            public final void call(List<User> it) {
                SettingView v = getView();
                if (v != null) {
                    v.showRecommend(it);
                }

            }
        }), (Action1)(new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                BaseView v = getView();
                if (v != null) {
                    v.showError(it);
                }
            }
        }));
    }

    private final void loadVisitors(int skip) {
        // Visitors arrive as SettingItem rows and go to showSettings, unlike the three User lists,
        // which go to showRecommend.
        CommonUtilsKt.mapResponse(ApiService.getVisitorListWithDefaults(ApiClient.instance.getApiServiceBackup(), 0L, skip, 0, 5, null), false).subscribe((Action1)(new Action1<List<? extends SettingItem>>() {
            @Override
            public final void call(List<? extends SettingItem> it) {
                SettingView v = getView();
                if (v != null) {
                    v.showSettings(it);
                }

            }
        }), (Action1)(new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                BaseView v = getView();
                if (v != null) {
                    v.showError(it);
                }

            }
        }));
    }

    private final void loadBlockedUsers(int skip) {
        // Blocked users share the follower list's display path, showRecommend.
        CommonUtilsKt.mapResponse(ApiService.getBlockListWithDefaults(ApiClient.instance.getApiServiceBackup(), 0L, skip, 0, 5, null), false).subscribe((Action1)(new Action1<List<User>>() {
            @Override
            public final void call(List<User> it) {
                SettingView v = getView();
                if (v != null) {
                    v.showRecommend(it);
                }

            }
        }), (Action1)(new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                BaseView v = getView();
                if (v != null) {
                    v.showError(it);
                }

            }
        }));
    }

    public void unblockUser(final Context context, User user) {
    // Both outcomes only show a toast, each skipped when context is null; no list is reloaded
    // here.
    CommonUtilsKt.mapResponse(ApiService.delBlockWithDefaults(ApiClient.instance.getApiServiceBackup(), user.getId(), 0L, 2, null), false).subscribe((Action1)(new Action1() {
        public final void onSuccess(Void it) {
            if (context != null) {
                CommonUtilsKt.showToast(context, R.string.text_block_cancel_success);
            }

        }

        @Override
        public void call(Object o1) {
            onSuccess((Void) o1);
        }
    }), (Action1)(new Action1<Throwable>() {
        @Override
        public final void call(Throwable it) {
            if (context != null) {
                CommonUtilsKt.showToast(context, it.getMessage());
            }

        }
    }));
}

    public void loadUserList(int skip, UserListActivity.Companion.Type type) {
        // A null type throws NullPointerException at the switch, and a type with no case here
        // loads nothing.
        switch(type) {
            case FOLLOWING:
                this.loadFollowing(skip);
                break;
            case FOLLOWER:
                this.loadFollowers(skip);
                break;
            case VISITOR:
                this.loadVisitors(skip);
                break;
            case BLOCK:
                this.loadBlockedUsers(skip);
        }

    }

    /**
     * Same paging as the other loaders; following users go to showRecommend.
     */
    private final void loadFollowing(int skip) {
        CommonUtilsKt.mapResponse(ApiService.getFollowingListWithDefaults(ApiClient.instance.getApiServiceBackup(), 0L, skip, 0, 5, null), false).subscribe((Action1)(new Action1<List<User>>() {
            @Override
            public final void call(List<User> it) {
                SettingView v = getView();
                if (v != null) {
                    v.showRecommend(it);
                }

            }
        }), (Action1)(new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                BaseView v = getView();
                if (v != null) {
                    v.showError(it);
                }

            }
        }));
    }


    /**
     * The user object is changed in place, so any holder of the same instance sees the new flag
     * and count at once.
     */
    public void toggleFollow(final Context context, User user) {
        // The flag flips first and the count follows the new value: follow false with 10 followers
        // becomes follow true with 11, and the follow request is sent below.
        user.setFollow(!user.getFollow());
        if (user.getFollow()) {
            user.setFollowerCount(user.getFollowerCount() + 1);
        } else {
            user.setFollowerCount(user.getFollowerCount() - 1);
        }

        // The event goes out before the request, so listeners see the change at once. A failed
        // request undoes it (undoFollow).
        EventBusHelper.INSTANCE.postEvent(new UserUpdateEvent(user));
        // Branches on the already flipped flag, so true means the user was just followed and needs
        // addFollowing.
        if (user.getFollow()) {
            // The success toast waits for the server reply.
            CommonUtilsKt.mapResponse(ApiService.addFollowingWithDefaults(ApiClient.instance
                    .getApiServiceBackup(), user.getId(), 0L, 2, null), false).subscribe(it -> CommonUtilsKt.showToast(context, R.string.text_follow_success), it -> undoFollow(context, user, (Throwable) it));
        } else {
            // Unfollow mirrors the follow branch: a success toast on reply, undoFollow on failure.
            CommonUtilsKt.mapResponse(ApiService.delFollowingWithDefaults(ApiClient.instance
                    .getApiServiceBackup(), user.getId(), 0L, 2, null), false).subscribe(it -> CommonUtilsKt.showToast(context, R.string.text_follow_cancel_success), it -> undoFollow(context, user, (Throwable) it));
        }

    }

    /** A failed follow or unfollow request: the flag and count go back and the error shows. */
    private void undoFollow(Context context, User user, Throwable it) {
        // Flips the flag back, then moves the count against the flag's new value: from follow true
        // with 11 it goes to follow false with 10, matching the state before toggleFollow.
        user.setFollow(!user.getFollow());
        user.setFollowerCount(user.getFollow() ? user.getFollowerCount() + 1 : user.getFollowerCount() - 1);
        // The reverted user is broadcast again so listeners that applied the early change see it
        // undone.
        EventBusHelper.INSTANCE.postEvent(new UserUpdateEvent(user));
        CommonUtilsKt.showToast(context, it.getMessage());
    }

}
