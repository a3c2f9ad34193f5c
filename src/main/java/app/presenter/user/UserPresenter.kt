package app.presenter.user

import android.content.Context
import app.feed.FeedFilter
import app.feed.model.Feed
import app.feed.model.FeedUpdateEvent
import app.feed.model.UserBlockEvent
import app.feed.model.UserUpdateEvent
import app.model.filter.User
import app.presenter.view.profile.CommentView
import app.presenter.view.profile.FeedLocationView
import com.gallarex.social.R
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.network.ApiClient
import rx.functions.Action1

/**
 * A member's profile page (UserActivity1, UserActivity2, UserNewActivity): the member, their posts,
 * follow, like, block and the visit record. Posts go to showComments, the member to showUser.
 */
class UserPresenter : BasePresenter<CommentView>(), FeedLocationView {

    /** GET user/{who}: the member as the signed-in viewer sees them (follow flag included). */
    fun fetchUser(who: Long) {
        ApiClient.instance.apiServiceBackup.getSingleUser(who).mapResponse().subscribe({ view?.showUser(it) }) { view?.showError(it) }
    }

    fun loadUserInfo(who: Long) = fetchUser(who)

    /**
     * Someone else's profile was opened: the visit is recorded and the follow flag of the given
     * user is refreshed from the server before it is shown.
     */
    fun checkFollow(user: User) {
        recordVisit(user)
        ApiClient.instance.apiServiceBackup.getSingleUser(user.id).mapResponse().subscribe({
            user.follow = it.follow
            view?.showUser(user)
        }) { view?.showError(it) }
    }

    fun loadUser(user: User) = checkFollow(user)

    /** PUT user/{me}/visiting which=: shows up in the member's visitor list. Errors are ignored. */
    fun recordVisit(user: User) {
        ApiClient.instance.apiServiceBackup.addVisiting(user.id, UserSession.getUserId()).mapResponse().subscribe(Action1 { }, Action1 { })
    }

    /** GET feed?who=: one page (20) of the filter's member's posts; type 0 is all posts. */
    override fun getFeedList(page: Int, size: Int, feedFilter: FeedFilter, longitude: Double, latitude: Double) {
        ApiClient.instance.apiServiceBackup.getFeedList(page, size, feedFilter.who, feedFilter.gender, 20, longitude, latitude)
                .mapResponse().subscribe({ view?.showComments(it) }) { view?.showError(it) }
    }

    // Without a location fix the default coordinates are sent.
    fun loadFeeds(page: Int, gift: Int = 0, filter: FeedFilter, longitude: Double = 120.19, latitude: Double = 30.26) =
            getFeedList(page, gift, filter, longitude, latitude)

    fun getFeeds(page: Int, gift: Int = 0, filter: FeedFilter, longitude: Double = 120.19, latitude: Double = 30.26) =
            getFeedList(page, gift, filter, longitude, latitude)

    /**
     * Flag, follower count and UserUpdateEvent change before the request (PUT or DELETE
     * user/{me}/following); the toast waits for it, and a failure puts them back (undoFollow).
     */
    fun toggleFollow(context: Context?, user: User) {
        user.follow = !user.follow
        if (user.follow) ++user.followerCount else --user.followerCount
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
        val api = ApiClient.instance.apiServiceBackup
        if (user.follow) {
            api.addFollowing(user.id, UserSession.getUserId()).mapResponse().subscribe(Action1 { showToast(context, R.string.text_follow_success) }, Action1 { undoFollow(context, user, it) })
        } else {
            api.delFollowing(user.id, UserSession.getUserId()).mapResponse().subscribe(Action1 { showToast(context, R.string.text_follow_cancel_success) }, Action1 { undoFollow(context, user, it) })
        }
    }

    /** A failed follow or unfollow request: the flag and count go back, and the error shows. */
    private fun undoFollow(context: Context?, user: User, error: Throwable) {
        user.follow = !user.follow
        if (user.follow) ++user.followerCount else --user.followerCount
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
        showToast(context, error.message)
    }

    /**
     * The like button of a post: flipped before the request like toggleFollow, on PUT or DELETE
     * feed/{id}/thumb, but its outcome is ignored and the toast shows at once.
     */
    fun feedAction(context: Context?, feed: Feed) {
        feed.thumb = !feed.thumb
        if (feed.thumb) ++feed.thumbCount else --feed.thumbCount
        EventBusHelper.INSTANCE.postEvent(FeedUpdateEvent(feed))
        val api = ApiClient.instance.apiServiceBackup
        if (feed.thumb) {
            api.addThumb(feed.id).mapResponse().subscribe(Action1 { }, Action1 { })
            showToast(context, R.string.text_thumb_success)
        } else {
            api.delThumb(feed.id).mapResponse().subscribe(Action1 { }, Action1 { })
            showToast(context, R.string.text_thumb_cancel_success)
        }
    }

    fun retractFeed(context: Context?, feed: Feed) = feedAction(context, feed)

    fun doFeedAction(context: Context?, feed: Feed) = feedAction(context, feed)

    /**
     * PUT /user/{me}/block which=. On success a UserBlockEvent closes the member's screens and
     * drops them from lists.
     */
    fun blockUser(context: Context?, me: Long, which: Long) {
        ApiClient.instance.apiServiceBackup.goBlock(me, which).mapResponse().subscribe({
            EventBusHelper.INSTANCE.postEvent(UserBlockEvent(User(id = which)))
            showToast(context, "操作成功")
        }) { showToast(context, it.message) }
    }
}
