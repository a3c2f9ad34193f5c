/*
 * Backs a like-list screen by loading three kinds of list into the attached LikeListView and
 * sending comment, like, follow and block requests through the backup API service. Actions that
 * change state edit the Feed or User object in place and post a FeedUpdateEvent or UserUpdateEvent
 * before the request goes out, so listeners see the new values at once. Comment, like and block
 * replies go to empty handlers. Follow failures are rolled back by undoFollow. Every response
 * passes through CommonUtilsKt.mapResponse with false, and each view callback re-reads getView and
 * skips the update when it is null.
 */
package app.feed.presenter;

import android.content.Context;

import com.gallarex.social.R;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository.ApiService;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.EventBusHelper;

import app.feed.FeedLikeDto;
import app.feed.model.Comment;
import app.feed.model.Feed;
import app.feed.model.FeedUpdateEvent;
import app.feed.model.UserUpdateEvent;
import app.model.filter.User;
import app.presenter.view.map.LikeListView;

import rx.functions.Action1;

import java.util.List;

public final class FeedPresenter extends BasePresenter<LikeListView> {

    /**
     * Sends the block request for the from and to ids. Both handlers are empty, so neither success
     * nor failure reaches the caller or the view.
     */
    public void blockUser(long from, long to) {
        CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup().getPingbi(from, to), false)
                .subscribe(result -> { }, error -> { });
    }

    public void addComment(Context context, Feed feed, String content, Long replyTo) {
        // The incremented count is broadcast, and the success toast shown, before the request is
        // subscribed. The reply does not change either, since both callbacks are no-ops.
        feed.setCommentCount(feed.getCommentCount() + 1);
        EventBusHelper.INSTANCE.postEvent(new FeedUpdateEvent(feed));
        // A null context only skips the toast; the count update, the event and the request still
        // happen.
        if (context != null) {
            CommonUtilsKt.showToast(context, R.string.text_comment_success);
        }
        CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup()
                .addComment(feed.getId(),content,replyTo), false)
                .subscribe(CommentAddedAction.INSTANCE,CommentAddErrorAction.INSTANCE);

    }

    /**
     * Lowers the count and posts the event before the request, as addComment does.
     */
    public void deleteComment(Context context, Feed feed, Comment comment) {
        feed.setCommentCount(feed.getCommentCount() - 1);
        EventBusHelper.INSTANCE.postEvent(new FeedUpdateEvent(feed));
        // As in addComment, a null context skips just the toast.
        if (context != null) {
            CommonUtilsKt.showToast(context, R.string.text_delete_success);
        }
        // The request needs both the feed id and the comment id, so comment must not be null.
        CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup().delComment(feed.getId(),comment.getId()),
                false)
                .subscribe(CommentDeletedAction.INSTANCE,CommentDeleteErrorAction.INSTANCE);
    }

    /**
     * Passes start through unchanged and hands the resulting list to showFeeds; errors go to
     * showError. An empty list is still delivered to the view.
     */
    public void loadComments(int start, Feed feed) {
        // the last two arguments are the mask of defaulted parameters and the unused marker
        CommonUtilsKt.mapResponse(ApiService.getCommentListWithDefaults(ApiClient.instance.getApiServiceBackup(),
                feed.getId(), start, 0, 4, null), false)
                .subscribe(new Action1<List<? extends Comment>>() {
                    public final void call(List<? extends Comment> list) {
                        LikeListView listView = FeedPresenter.this.getView();
                        if (listView != null) {
                            // The raw List cast drops the wildcard element type so the list can be
                            // handed to showFeeds.
                            listView.showFeeds((List) list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable th) {
                        // The view is looked up when the reply arrives, not when the request
                        // starts; if none is attached, the error is dropped.
                        BaseView it = FeedPresenter.this.getView();
                        if (it != null) {
                            it.showError(th);
                        }
                    }
                });
    }

    /**
     * The flag is flipped first, and the count then follows the new flag: false with 10 becomes
     * true with 11, and true with 11 becomes false with 10.
     */
    public void toggleFollow(Context context, User user) {
        user.setFollow(!user.getFollow());
        user.setFollowerCount(user.getFollow() ? user.getFollowerCount() + 1 : user.getFollowerCount() - 1);
        // Listeners get the changed user before the server replies; the toast waits for it, and a
        // failure puts the user back (undoFollow).
        EventBusHelper.INSTANCE.postEvent(new UserUpdateEvent(user));
        // The branch reads the already-flipped flag, so true here sends the add request and false
        // sends the delete request.
        if (user.getFollow()) {
            // The success toast is shown only once a reply comes back. An error routes to
            // undoFollow with the same context and user.
            CommonUtilsKt.mapResponse(ApiService.addFollowingWithDefaults(ApiClient.instance.getApiServiceBackup(),
                    user.getId(), 0L, 2, null), false)
                    .subscribe(r -> CommonUtilsKt.showToast(context, R.string.text_follow_success), th -> undoFollow(context, user, (Throwable) th));
        } else {
            CommonUtilsKt.mapResponse(ApiService.delFollowingWithDefaults(ApiClient.instance.getApiServiceBackup(),
                    user.getId(), 0L, 2, null), false)
                    .subscribe(r -> CommonUtilsKt.showToast(context, R.string.text_follow_cancel_success), th -> undoFollow(context, user, (Throwable) th));
        }
    }

    /** A failed follow or unfollow request: the flag and count go back and the error shows. */
    private void undoFollow(Context context, User user, Throwable th) {
        // This repeats toggleFollow's flip on the current state. After a failed follow, true with
        // 11 returns to false with 10.
        user.setFollow(!user.getFollow());
        user.setFollowerCount(user.getFollow() ? user.getFollowerCount() + 1 : user.getFollowerCount() - 1);
        EventBusHelper.INSTANCE.postEvent(new UserUpdateEvent(user));
        // The toast text is the throwable's own message, not a string resource.
        CommonUtilsKt.showToast(context, th.getMessage());
    }

    /**
     * Flips like toggleFollow. Thumb false with count 3 becomes true with 4, and the event is
     * posted before the request, whose outcome is ignored.
     */
    public void toggleThumb(Context context, Feed feed) {
        feed.setThumb(!feed.getThumb());
        feed.setThumbCount(feed.getThumb() ? feed.getThumbCount() + 1 : feed.getThumbCount() - 1);
        EventBusHelper.INSTANCE.postEvent(new FeedUpdateEvent(feed));
        if (feed.getThumb()) {
            CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup()
                    .addThumb(feed.getId()), false)
                    .subscribe(ThumbAddedAction.INSTANCE,ThumbAddErrorAction.INSTANCE);
            // This toast does not depend on the reply, because both subscribed callbacks are
            // no-ops; a null context only skips it.
            if (context != null) {
                CommonUtilsKt.showToast(context, R.string.text_thumb_success);
            }
        } else {
            CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup()
                    .delThumb(feed.getId()), false)
                    .subscribe(ThumbCancelledAction.INSTANCE,ThumbCancelErrorAction.INSTANCE);
            if (context != null) {
                CommonUtilsKt.showToast(context, R.string.text_thumb_cancel_success);
            }
        }
    }

    /**
     * Uses the commented-list endpoint with a fixed 0L id and the given start. The Comment list
     * goes to showFeeds, exactly as in loadComments.
     */
    public void loadFeeds(int start) {
        CommonUtilsKt.mapResponse(ApiService.getCommentedListWithDefaults(ApiClient.instance.getApiServiceBackup(),
                0L, start, 0, 5, null), false)
                .subscribe(new Action1<List<? extends Comment>>() {
                       public final void call(List<? extends Comment> list) {
                           LikeListView likeListView = FeedPresenter.this.getView();
                           if (likeListView != null) {
                               likeListView.showFeeds((List) list);
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public final void call(Throwable th) {
                           BaseView it = FeedPresenter.this.getView();
                           if (it != null) {
                               it.showError(th);
                           }
                       }
                   });
    }

    /**
     * Fetches the current user's liked feeds through getMineFeedLikedWithDefaults and delivers
     * them as FeedLikeDto items to showLikes rather than showFeeds.
     */
    public void loadTopics(int start) {
        CommonUtilsKt.mapResponse(ApiService.getMineFeedLikedWithDefaults(ApiClient.instance.getApiServiceBackup(),
                start, 0, 2, null), false)
                .subscribe(new Action1<List<? extends FeedLikeDto>>() {
                       public final void call(List<? extends FeedLikeDto> list) {
                           LikeListView likeListView = FeedPresenter.this.getView();
                           if (likeListView != null) {
                               likeListView.showLikes((List) list);
                           }
                       }
                   },new Action1<Throwable>() {
                       @Override
                       public final void call(Throwable th) {
                           BaseView it = FeedPresenter.this.getView();
                           if (it != null) {
                               it.showError(th);
                           }
                       }
                   });
    }

}
