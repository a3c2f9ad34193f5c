/*
 * Presenter behind the NearbyView list screens: it loads users, feeds and topics from ApiClient
 * and hands each result to the view. Lists go to showNearby with kind 0 for feeds and topics or 1
 * for users, and failures go to showError. loadByType is the public entry point and picks the
 * loader and request values from the list type and the location fix. The follow, thumb, hi, delete
 * and block actions change the model objects the screen holds and post update events through
 * EventBusHelper so other lists can redraw. Every view call goes through view?., so a result that
 * arrives while no view is attached is dropped.
 */
package app.feed.presenter

import android.content.Context
import com.amap.api.location.AMapLocation
import com.gallarex.social.R
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.LocationService
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.internal.oppositeGender
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.network.ApiClient
import app.feed.model.Feed
import app.feed.model.FeedDeleteEvent
import app.feed.model.FeedUpdateEvent
import app.feed.model.TopicUpdateEvent
import app.feed.model.UserUpdateEvent
import app.feed.FeedFilter
import app.feed.MixtureFilter
import app.feed.Topic
import app.feed.TopicFilter
import app.model.filter.User
import app.model.filter.UserFilter
import app.presenter.view.map.NearbyView
import com.gallarex.social.view.fragment.ListFragment
import com.gallarex.social.view.fragment.ListFragment.Companion.ListType.*
import kotlin.collections.emptyList

class FeedPresenter2 : BasePresenter<NearbyView>() {

    // Fixed fallback coordinates are used when no location is passed
    private fun loadFeeds(
        feedId: Int,
        topic: Int,
        option: FeedFilter,
        latitude: Double = 120.19,
        longitude: Double = 30.26
    ) {
        // The page size is fixed at 20. Results reach showNearby as kind 0 and errors reach
        // showError, the same pattern as every loader below.
        ApiClient.instance.apiServiceBackup.getFeedList(
            feedId,
            topic,
            option.who,
            option.gender,
            20,
            latitude,
            longitude
        )
            .mapResponse()
            .subscribe({
                view?.showNearby(it, 0)
            }, {
                view?.showError(it)
            })
    }

    private fun loadTopicFeed(feedId: Int, topicId: Long?) {
        // A null topicId sends no request; the view gets an empty kind 0 list straight away, so it
        // still receives a result for the page.
        topicId?.let {
            ApiClient.instance.apiService.getTopicFeedList(
                feedId,
                topicId, 0, 20
            ).mapResponse().
            subscribe({
                view?.showNearby(it, 0)
            }, {
                view?.showError(it)
            })
        } ?: view?.showNearby(emptyList<Any>(), 0)
    }

    /**
     * This sends the same request as loadFeeds but takes who and gender from a MixtureFilter, and
     * the sex value goes into the slot that loadFeeds fills with topic.
     */
    private fun loadMixtureFeeds(
        feedId: Int,
        sex: Int,
        option: MixtureFilter,
        latitude: Double = 120.19,
        longitude: Double = 30.26
    ) {
        ApiClient.instance.apiServiceBackup.getFeedList(
            feedId,
            sex,
            option.who,
            option.gender,
            20,
            latitude,
            longitude
        )
            .mapResponse()
            .subscribe({
                view?.showNearby(it, 0)
            }, {
                view?.showError(it)
            })
    }

    /**
     * Each range goes out as a "min,max" string: minAge 18 and maxAge 30 send "18,30". The gender
     * comes from the filter, unlike loadUsers, and results go to the view as kind 1.
     */
    private fun loadMixtureUsers(
        feedId: Int,
        sex: Int,
        option: MixtureFilter,
        rule: Int = 20,
        latitude: Double?,
        longitude: Double?
    ) {
        ApiClient.instance.apiServiceBackup.getUserList(
            feedId,
            sex,
            "${option.minAge},${option.maxAge}",
            "${option.minHeight},${option.maxHeight}",
            option.province,
            option.city,
            "${option.minIncome},${option.maxIncome}",
            option.occ,
            option.edu,
            option.car,
            option.vid,
            rule, null, option.gender,
            latitude,
            longitude, null, null
        )
            .mapResponse()
            .subscribe({
                view?.showNearby(it, 1)
            }, {
                view?.showError(it)
            })
    }

    /**
     * With isFollow the overload without a title is used, so option.title is ignored. Otherwise
     * the title goes with the request, and both branches ask for 20.
     */
    private fun loadTopicsByFilter(feedId: Int, option: TopicFilter, isFollow: Boolean = false) {
        (if (isFollow) {
            ApiClient.instance.apiService.getTopicList(feedId, 20).mapResponse()
        } else {
            ApiClient.instance.apiService.getTopicList(
                feedId,
                option.title, 20
            ).mapResponse()
        })
            .subscribe({
                view?.showNearby(it, 0)
            }, {
                view?.showError(it)
            })
    }

    private fun loadUsers(
        feedId: Int,
        sex: Int,
        option: UserFilter,
        rule: Int = 20,
        latitude: Double?,
        longitude: Double?
    ) {
        // The gender sent is oppositeGender of the session user's gender, so any gender set on the
        // UserFilter is not used here.
        ApiClient.instance.apiServiceBackup.getUserList(
            feedId,
            sex,
            "${option.minAge},${option.maxAge}",
            "${option.minHeight},${option.maxHeight}",
            option.province,
            option.city,
            "${option.minIncome},${option.maxIncome}",
            option.occ,
            option.edu,
            option.car,
            option.vid,
            rule, null, oppositeGender(UserSession.gender),
            latitude,
            longitude, null, null
        )
            .mapResponse()
            .subscribe({
                view?.showNearby(it, 1)
            }, {
                view?.showError(it)
            })
    }

    fun blockUser(i: Long, userId: Long) {
        // Both outcomes are ignored, so the view is never told whether the block went through.
        ApiClient.instance.apiServiceBackup.getPingbi(i, userId).mapResponse().subscribe({}, {})
    }

    fun deleteFeed(context: Context?, feed: Feed) {
        // The delete event and the toast happen only after the server confirms. A failure is
        // silent and the feed stays in every list.
        ApiClient.instance.apiServiceBackup.delFeed(feed.id).mapResponse().subscribe({
            EventBusHelper.INSTANCE.postEvent(FeedDeleteEvent(feed))
            showToast(context, R.string.text_delete_success)
        }, {})
    }

    /**
     * The option must be the filter class each branch casts to (UserFilter, MixtureFilter,
     * FeedFilter or TopicFilter), or the cast throws ClassCastException. When location.errorCode is 0
     * the fix's coordinates are sent; otherwise users get null coordinates and feeds get the
     * fallback defaults.
     */
    fun loadByType(type: ListFragment.Companion.ListType, page: Int, option: Any?, location: AMapLocation, topicId: Long?) {
        // For user lists the sex argument is 0, 1 or 2 for recommend, focus and nearby. For feed
        // lists the topic argument is 1 or 2 for follow and near. A non-zero errorCode takes the
        // branch without the fix's coordinates.
        when (type) {
            USER_RECOMMEND -> {
                if (location.errorCode == 0) {
                    loadUsers(page, 0, option as UserFilter, latitude = location.longitude, longitude = location.latitude)
                } else {
                    loadUsers(page, 0, option as UserFilter, latitude = null, longitude = null)
                }
            }
            USER_FOCUS -> {
                if (location.errorCode == 0) {
                    loadUsers(page, 1, option as UserFilter, latitude = location.longitude, longitude = location.latitude)
                } else {
                    loadUsers(page, 1, option as UserFilter, latitude = null, longitude = null)
                }
            }

            USER_NEARBY -> {
                if (location.errorCode == 0) {
                    // Only the nearby user list passes 30 for rule; the other user lists keep the
                    // default 20.
                    loadUsers(page, 2, option as UserFilter, 30, latitude = location.longitude, longitude = location.latitude)
                } else {
                    loadUsers(page, 2, option as UserFilter, 30, latitude = null, longitude = null)
                }
            }

            // Two requests go out at once, so the view gets two separate showNearby calls, feeds
            // as kind 0 and users as kind 1, in whatever order the responses arrive.
            FEED_RECOMMEND -> {
                if (location.errorCode == 0) {
                    loadMixtureFeeds(page, 0, option as MixtureFilter, location.longitude, location.latitude)
                    // The option was already smart-cast to MixtureFilter by the cast on the line
                    // above, so it needs no second cast.
                    loadMixtureUsers(page, 0, option, latitude = location.longitude, longitude = location.latitude)
                } else {
                    loadMixtureFeeds(page, 0, option as MixtureFilter)
                    loadMixtureUsers(page, 0, option, latitude = null, longitude = null)
                }
            }
            FEED_FOLLOW -> {
                if (location.errorCode == 0) {
                    loadFeeds(page, 1, option as FeedFilter, location.longitude, location.latitude)
                } else {
                    loadFeeds(page, 1, option as FeedFilter)
                }
            }
            FEED_NEAR -> {
                if (location.errorCode == 0) {
                    loadFeeds(page, 2, option as FeedFilter, location.longitude, location.latitude)
                } else {
                    loadFeeds(page, 2, option as FeedFilter)
                }
            }
            // Only this branch uses topicId, and option is ignored here.
            FEED_TOPIC -> loadTopicFeed(page, topicId)
            TOPIC_ALL -> loadTopicsByFilter(page, option as TopicFilter, false)
            TOPIC_FOLLOW -> loadTopicsByFilter(page, option as TopicFilter, true)
        }
    }

    /**
     * This asks for the first page of at most 5 topics with no title filter. An error becomes an
     * empty list, so showNearbyPage is called either way with the same isRefresh.
     */
    fun loadTopicList(isRefresh: Boolean) {
        ApiClient.instance.apiService.getTopicList(
            0,
            null,
            5
        )
            .mapResponse()
            .subscribe({
                view?.showNearbyPage(isRefresh, it)
            }, {
                view?.showNearbyPage(isRefresh, emptyList())
            })
    }

    /**
     * The follow state, count and UserUpdateEvent change at once. The toast waits for the
     * request; a failed request puts the state back (undoFollow).
     */
    fun toggleFeedUserFollow(context: Context?, feed: Feed) {
        // Example: follow false with followerCount 10 becomes follow true with 11 before any
        // request is sent.
        feed.user.follow = !feed.user.follow
        feed.user.followerCount += if (feed.user.follow) 1 else -1
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(feed.user))
        if (feed.user.follow) {
            ApiClient.instance.apiServiceBackup.addFollowing(
                feed.user.id, UserSession.userId
            ).mapResponse().subscribe({ showToast(context, R.string.text_follow_success) }, { undoFollow(context, feed.user, it) })
        } else {
            ApiClient.instance.apiServiceBackup.delFollowing(
                feed.user.id, UserSession.userId
            ).mapResponse().subscribe({ showToast(context, R.string.text_follow_cancel_success) }, { undoFollow(context, feed.user, it) })
        }
    }

    /** A failed follow or unfollow request: the flag and count go back, and the error shows. */
    private fun undoFollow(context: Context?, user: User, error: Throwable) {
        // This flips back whatever toggle set: a failed follow turns follow true with count 11
        // back into false with 10, and the event is posted again so listeners undo their change.
        user.follow = !user.follow
        user.followerCount += if (user.follow) 1 else -1
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
        showToast(context, error.message)
    }

    /**
     * This flips locally and posts TopicUpdateEvent like toggleFeedUserFollow, then sends the
     * request with its errors ignored.
     */
    fun toggleTopicFollow(context: Context?, topic: Topic) {
        topic.follow = !topic.follow
        topic.followCount += if (topic.follow) 1 else -1
        EventBusHelper.INSTANCE.postEvent(TopicUpdateEvent(topic))
        if (topic.follow) {
            // Follow sends only the topic id, while unfollow also sends the session user id. The
            // toast shows before any response, and a failure leaves the local change as it is.
            ApiClient.instance.apiService.addFollowingTopic(
                topic.id
            ).mapResponse().subscribe({}, {})
            showToast(context, R.string.text_follow_success)
        } else {
            ApiClient.instance.apiService.delFollowingTopic(
                topic.id, UserSession.userId
            ).mapResponse().subscribe({}, {})
            showToast(context, R.string.text_follow_cancel_success)
        }
    }

    fun toggleUserFollow(context: Context?, user: User) {
        // The same optimistic toggle and rollback as toggleFeedUserFollow, applied to a User held
        // directly by a user list.
        user.follow = !user.follow
        user.followerCount += if (user.follow) 1 else -1
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
        if (user.follow) {
            ApiClient.instance.apiServiceBackup.addFollowing(
                user.id, UserSession.userId
            ).mapResponse().subscribe({ showToast(context, R.string.text_follow_success) }, { undoFollow(context, user, it) })
        } else {
            ApiClient.instance.apiServiceBackup.delFollowing(
                user.id, UserSession.userId
            ).mapResponse().subscribe({ showToast(context, R.string.text_follow_cancel_success) }, { undoFollow(context, user, it) })
        }
    }

    fun sayHi(context: Context?, user: User) {
        // The greeting is one-way: hi is only ever set to true here, so any later call shows the
        // failure toast and sends nothing.
        if (!user.hi) {
            user.hi = true
            EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
            showToast(context, R.string.text_hi_success)
            // The request goes out after the local update and the success toast. Its errors are
            // ignored, so hi stays true even if sending fails.
            ApiClient.instance.apiService.sendHi(
                user.id,
                AppConfigStore.INSTANCE.greeting, UserSession.userId
            ).mapResponse().subscribe({}, {})
        } else {
            showToast(context, R.string.text_hi_failure)
        }
    }

    fun requestLocation(context: Context?) {
        // A new LocationService is made on each call. The callback passes each fix to showLocation
        // whenever it runs, and drops it if no view is attached.
        LocationService().startLocation(context) {
            view?.showLocation(it)
        }
    }

    fun toggleThumb(context: Context?, feed: Feed) {
        // Example: thumb false with thumbCount 3 becomes thumb true with 4, and FeedUpdateEvent
        // carries the new state.
        feed.thumb = !feed.thumb
        feed.thumbCount += if (feed.thumb) 1 else -1
        EventBusHelper.INSTANCE.postEvent(FeedUpdateEvent(feed))
        if (feed.thumb) {
            // Errors are ignored and, unlike the user follow toggles, nothing is rolled back. The
            // toast shows before the server answers.
            ApiClient.instance.apiServiceBackup.addThumb(feed.id).mapResponse().subscribe({}, {})
            showToast(context, R.string.text_thumb_success)
        } else {
            ApiClient.instance.apiServiceBackup.delThumb(feed.id).mapResponse().subscribe({}, {})
            showToast(context, R.string.text_thumb_cancel_success)
        }
    }
}
