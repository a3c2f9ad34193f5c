/*
 * Loads feed, topic and user lists for a list screen and handles delete, follow, thumb and
 * greeting actions on their items. loadByType picks the request for a ListType and passes the
 * device coordinates only when the location fix succeeded. Each request sends its result to the
 * attached view through showNearby, or its error through showError. The toggle methods change the
 * model object, post an update event on the event bus, then send the request; only user follows
 * roll back on failure, through undoFollow. Every view call goes through view?., so a result that
 * arrives while no view is attached is dropped.
 */
package app.feed.presenter2

import android.content.Context
import com.amap.api.location.AMapLocation
import com.gallarex.social.R
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.network.ApiClient
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.LocationService
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.internal.oppositeGender
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.fragment.MyListFragment.Companion.ListType
import app.feed.FeedFilter
import app.feed.MixtureFilter
import app.feed.Topic
import app.feed.TopicFilter
import app.feed.model.Feed
import app.feed.model.FeedDeleteEvent
import app.feed.model.FeedUpdateEvent
import app.feed.model.TopicUpdateEvent
import app.feed.model.UserUpdateEvent
import app.model.filter.User
import app.model.filter.UserFilter
import app.presenter.view.user.NearbyUserView
import rx.functions.Action1

// The second argument of showNearby is 0 for feed and topic lists, 1 for user lists.
class FeedPresenter : BasePresenter<NearbyUserView>() {

    /**
     * Shared by the follow and near feed lists; the page size is fixed at 20 and the mode comes
     * from loadByType (1 for FEED_FOLLOW, 2 for FEED_NEAR).
     */
    private fun fetchFeedList(page: Int, mode: Int, filter: FeedFilter, longitude: Double = 120.19, latitude: Double = 30.26) {
        ApiClient.instance.apiServiceBackup.getFeedList(page, mode, filter.who, filter.gender, 20, longitude, latitude).mapResponse().subscribe({ view?.showNearby(it, 0) }) { view?.showError(it) }
    }

    /**
     * A null topic id sends no request: the view gets an empty list at once, so its loading state
     * still ends.
     */
    private fun fetchTopicFeeds(page: Int, topicId: Long?) {
        if (topicId == null) {
            view?.showNearby(listOf<Any>(), 0)
            return
        }
        ApiClient.instance.apiService.getTopicFeedList(page, topicId, 0, 20).mapResponse().subscribe({ view?.showNearby(it, 0) }) { view?.showError(it) }
    }

    /**
     * Sends the same request as fetchFeedList, but reads who and gender from a MixtureFilter.
     */
    private fun fetchRecommendFeeds(page: Int, mode: Int, filter: MixtureFilter, longitude: Double = 120.19, latitude: Double = 30.26) {
        ApiClient.instance.apiServiceBackup.getFeedList(page, mode, filter.who, filter.gender, 20, longitude, latitude).mapResponse().subscribe({ view?.showNearby(it, 0) }) { view?.showError(it) }
    }

    /**
     * The age and height ranges go as "min,max" strings, so minAge 20 and maxAge 30 becomes
     * "20,30". Gender comes from the filter here, unlike fetchNearbyUsers.
     */
    private fun fetchRecommendUsers(page: Int, mode: Int, filter: MixtureFilter, pageSize: Int = 20, longitude: Double = 120.19, latitude: Double = 30.26) {
        ApiClient.instance.apiServiceBackup.getUserList(page, mode, "${filter.minAge},${filter.maxAge}", "${filter.minHeight},${filter.maxHeight}", filter.province, filter.city, filter.finalIncome(), filter.occ, filter.edu, filter.car, filter.vid, pageSize, null, filter.gender, longitude, latitude, null, null).mapResponse().subscribe({ view?.showNearby(it, 1) }) { view?.showError(it) }
    }

    /**
     * With refresh set, the title filter is not sent and the two-argument list call is used;
     * TOPIC_FOLLOW takes this path, TOPIC_ALL the other.
     */
    private fun fetchTopics(page: Int, filter: TopicFilter, refresh: Boolean = false) {
        val call = if (refresh) {
            ApiClient.instance.apiService.getTopicList(page, 20).mapResponse()
        } else {
            ApiClient.instance.apiService.getTopicList(page, filter.title, 20).mapResponse()
        }
        call.subscribe({ view?.showNearby(it, 0) }) { view?.showError(it) }
    }

    /**
     * Gender is not read from the filter but is the opposite of the signed-in user's gender. The
     * page size is 20 unless the caller passes one, as USER_NEARBY does with 30.
     */
    private fun fetchNearbyUsers(page: Int, mode: Int, filter: UserFilter, pageSize: Int = 20, longitude: Double = 120.19, latitude: Double = 30.26) {
        ApiClient.instance.apiServiceBackup.getUserList(page, mode, "${filter.minAge},${filter.maxAge}", "${filter.minHeight},${filter.maxHeight}", filter.province, filter.city, filter.finalIncome(), filter.occ, filter.edu, filter.car, filter.vid, pageSize, null, oppositeGender(UserSession.gender), longitude, latitude, null, null).mapResponse().subscribe({ view?.showNearby(it, 1) }) { view?.showError(it) }
    }

    /**
     * The delete event and the toast come only after the server succeeds; a failure is swallowed
     * by the empty error handler, so the feed stays on screen with no message.
     */
    fun deleteFeed(context: Context?, feed: Feed) {
        ApiClient.instance.apiServiceBackup.delFeed(feed.id).mapResponse().subscribe({
            EventBusHelper.INSTANCE.postEvent(FeedDeleteEvent(feed))
            showToast(context, R.string.text_delete_success)
        }, Action1 { })
    }

    // Without a successful location fix the default coordinates are used.
    fun loadByType(type: ListType, page: Int, filter: Any?, location: AMapLocation, topicId: Long?) {
        // The filter must be the type each branch casts to (UserFilter, MixtureFilter, FeedFilter
        // or TopicFilter); a null or other type makes the cast throw before any request is sent.
        when (type) {
            // The three user lists send modes 0, 1 and 2 in that order.
            ListType.USER_RECOMMEND -> {
                if (location.errorCode == 0) {
                    fetchNearbyUsers(page, 0, filter as UserFilter, longitude = location.longitude, latitude = location.latitude)
                } else {
                    fetchNearbyUsers(page, 0, filter as UserFilter)
                }
            }
            ListType.USER_FOCUS -> {
                if (location.errorCode == 0) {
                    fetchNearbyUsers(page, 1, filter as UserFilter, longitude = location.longitude, latitude = location.latitude)
                } else {
                    fetchNearbyUsers(page, 1, filter as UserFilter)
                }
            }
            ListType.USER_NEARBY -> {
                if (location.errorCode == 0) {
                    fetchNearbyUsers(page, 2, filter as UserFilter, 30, location.longitude, location.latitude)
                } else {
                    fetchNearbyUsers(page, 2, filter as UserFilter, 30)
                }
            }
            // Two independent requests go out, feeds and users, and the view gets two showNearby
            // calls, tagged 0 and 1. Nothing here orders them, so either may arrive first.
            ListType.FEED_RECOMMEND -> {
                if (location.errorCode == 0) {
                    fetchRecommendFeeds(page, 0, filter as MixtureFilter, longitude = location.longitude, latitude = location.latitude)
                    fetchRecommendUsers(page, 0, filter as MixtureFilter, longitude = location.longitude, latitude = location.latitude)
                } else {
                    fetchRecommendFeeds(page, 0, filter as MixtureFilter)
                    fetchRecommendUsers(page, 0, filter as MixtureFilter)
                }
            }
            ListType.FEED_FOLLOW -> {
                if (location.errorCode == 0) {
                    fetchFeedList(page, 1, filter as FeedFilter, location.longitude, location.latitude)
                } else {
                    fetchFeedList(page, 1, filter as FeedFilter)
                }
            }
            ListType.FEED_NEAR -> {
                if (location.errorCode == 0) {
                    fetchFeedList(page, 2, filter as FeedFilter, location.longitude, location.latitude)
                } else {
                    fetchFeedList(page, 2, filter as FeedFilter)
                }
            }
            // Topic feeds ignore both the filter and the location.
            ListType.FEED_TOPIC -> {
                fetchTopicFeeds(page, topicId)
            }
            ListType.TOPIC_ALL -> {
                fetchTopics(page, filter as TopicFilter)
            }
            ListType.TOPIC_FOLLOW -> {
                fetchTopics(page, filter as TopicFilter, true)
            }
            else -> {
            }
        }
    }

    /**
     * A fixed request: page 0, no title, five topics. On error the view still gets showNearbyPage,
     * with an empty list, so the refresh flag is always passed back.
     */
    fun loadTopics(isRefresh: Boolean) {
        ApiClient.instance.apiService.getTopicList(0, null, 5).mapResponse().subscribe({
            view?.showNearbyPage(isRefresh, it)
        }) {
            view?.showNearbyPage(isRefresh, listOf())
        }
    }

    /**
     * The flag, the follower count and the update event all change before the request. The toast
     * waits for the server; a failed request puts them back (undoFollow).
     */
    fun toggleFeedAuthorFollow(context: Context?, feed: Feed) {
        feed.user.follow = !feed.user.follow
        if (feed.user.follow) {
            ++feed.user.followerCount
        } else {
            --feed.user.followerCount
        }
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(feed.user))
        if (feed.user.follow) {
            ApiClient.instance.apiServiceBackup.addFollowing(feed.user.id, UserSession.userId).mapResponse().subscribe(Action1 { showToast(context, R.string.text_follow_success) }, Action1 { undoFollow(context, feed.user, it) })
        } else {
            ApiClient.instance.apiServiceBackup.delFollowing(feed.user.id, UserSession.userId).mapResponse().subscribe(Action1 { showToast(context, R.string.text_follow_cancel_success) }, Action1 { undoFollow(context, feed.user, it) })
        }
    }

    /** A failed follow or unfollow request: the flag and count go back, and the error shows. */
    private fun undoFollow(context: Context?, user: User, error: Throwable) {
        user.follow = !user.follow
        // The count follows the restored flag. Following from false to true takes the count from
        // 10 to 11; if the request fails the flag goes back to false and the count back to 10.
        user.followerCount += if (user.follow) 1 else -1
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
        showToast(context, error.message)
    }

    /**
     * Same order as the author follow: local state, then the event, then a request; here its
     * outcome is ignored.
     */
    fun toggleTopicFollow(context: Context?, topic: Topic) {
        topic.follow = !topic.follow
        if (topic.follow) {
            ++topic.followCount
        } else {
            --topic.followCount
        }
        EventBusHelper.INSTANCE.postEvent(TopicUpdateEvent(topic))
        if (topic.follow) {
            ApiClient.instance.apiService.addFollowingTopic(topic.id).mapResponse().subscribe(Action1 { }, Action1 { })
            showToast(context, R.string.text_follow_success)
        } else {
            ApiClient.instance.apiService.delFollowingTopic(topic.id, UserSession.userId).mapResponse().subscribe(Action1 { }, Action1 { })
            showToast(context, R.string.text_follow_cancel_success)
        }
    }

    /**
     * Same steps as toggleFeedAuthorFollow, applied to the user directly, and sharing undoFollow
     * for the rollback.
     */
    fun toggleUserFollow(context: Context?, user: User) {
        user.follow = !user.follow
        if (user.follow) {
            ++user.followerCount
        } else {
            --user.followerCount
        }
        EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
        if (user.follow) {
            ApiClient.instance.apiServiceBackup.addFollowing(user.id, UserSession.userId).mapResponse().subscribe(Action1 { showToast(context, R.string.text_follow_success) }, Action1 { undoFollow(context, user, it) })
        } else {
            ApiClient.instance.apiServiceBackup.delFollowing(user.id, UserSession.userId).mapResponse().subscribe(Action1 { showToast(context, R.string.text_follow_cancel_success) }, Action1 { undoFollow(context, user, it) })
        }
    }

    /**
     * A greeting is sent at most once per user object: the hi flag is set, the event posted and
     * the toast shown before the request. The flag stays set whatever the request's outcome, and a
     * second tap only shows the failure toast.
     */
    fun sayHi(context: Context?, user: User) {
        if (!user.hi) {
            user.hi = true
            EventBusHelper.INSTANCE.postEvent(UserUpdateEvent(user))
            showToast(context, R.string.text_hi_success)
            // The greeting text is read from AppConfigStore at send time.
            ApiClient.instance.apiService.sendHi(user.id, AppConfigStore.INSTANCE.greeting, UserSession.userId).mapResponse().subscribe(Action1 { }, Action1 { })
        } else {
            showToast(context, R.string.text_hi_failure)
        }
    }

    /**
     * Each call creates a new LocationService; the result reaches the view only through
     * showLocation, and nothing is stored in the presenter.
     */
    fun locate(context: Context?) {
        LocationService().startLocation(context) {
            view?.showLocation(it)
        }
    }

    /**
     * Like the topic follow, the count changes and the success toast shows before the server
     * answers, and a failed request leaves the local thumb state as it is.
     */
    fun toggleThumb(context: Context?, feed: Feed) {
        feed.thumb = !feed.thumb
        if (feed.thumb) {
            ++feed.thumbCount
        } else {
            --feed.thumbCount
        }
        EventBusHelper.INSTANCE.postEvent(FeedUpdateEvent(feed))
        if (feed.thumb) {
            ApiClient.instance.apiServiceBackup.addThumb(feed.id).mapResponse().subscribe(Action1 { }, Action1 { })
            showToast(context, R.string.text_thumb_success)
        } else {
            ApiClient.instance.apiServiceBackup.delThumb(feed.id).mapResponse().subscribe(Action1 { }, Action1 { })
            showToast(context, R.string.text_thumb_cancel_success)
        }
    }
}
