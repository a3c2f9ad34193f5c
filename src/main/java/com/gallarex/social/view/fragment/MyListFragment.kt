/*
 * Shows one of nine paged lists of users, feeds or topics, picked by the ListType argument, and
 * routes row clicks and event-bus updates for it. Setup runs on first visibility: the type fixes
 * the adapter and the filter, then a location request is made, and showLocation answers it by
 * asking FeedPresenter for a page. Results come back through showNearby, which replaces the
 * adapter data on page 0 and appends otherwise, or through showError. The shared page counter, the
 * stored location and the filter feed every loadByType call, so refresh, load-more and event
 * handlers must keep them in step.
 */
package com.gallarex.social.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.VerticalSpaceItemDecoration
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.internal.LocationHolder
import com.gallarex.social.common.internal.MembershipChecker
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.util2.ClickThrottle
import com.gallarex.social.common.widget.LoadMoreFooter
import com.gallarex.social.common.widget.TopicListView
import app.feed.model.Feed
import app.feed.model.FeedDeleteEvent
import app.feed.model.FeedPublishEvent
import app.feed.model.FeedUpdateEvent
import app.feed.model.TopicUpdateEvent
import app.feed.model.UserBlockEvent
import app.feed.model.UserFilterEvent
import app.feed.model.UserUpdateEvent
import app.feed.FeedFilter
import app.feed.MixtureFilter
import app.feed.Topic
import app.feed.TopicFilter
import app.model.filter.User
import app.model.filter.UserFilter
import app.feed.presenter2.FeedPresenter
import app.presenter.view.user.NearbyUserView
import com.gallarex.social.view.activity.ChatActivity
import com.gallarex.social.view.activity.ExploreVideoActivity
import com.gallarex.social.view.activity.MemberActivity2
import com.gallarex.social.view.activity.RecommendActivity
import com.gallarex.social.view.activity.ReportActivity
import com.gallarex.social.view.activity.TopicActivity
import com.gallarex.social.view.activity.feed.FeedActivity
import com.gallarex.social.view.activity.user.UserActivity1
import com.gallarex.social.view.adapter.BaseAdapter
import com.gallarex.social.view.adapter.FeedAdapter
import com.gallarex.social.view.adapter.FeedAdapter2
import com.gallarex.social.view.adapter.MineFeedAdapter
import com.gallarex.social.view.adapter.TopicAdapter
import com.gallarex.social.view.adapter.UserAdapter2
import com.gallarex.social.view.fragment.MyListFragment.Companion.ListType
import kotlinx.android.synthetic.main.fragment_my_list.*
import org.greenrobot.eventbus.Subscribe

class MyListFragment : BaseFragment<NearbyUserView, FeedPresenter>(true), NearbyUserView,
    BaseAdapter.OnItemActionListener, TopicListView.OnActionListener {

    /**
     * While true, the refresh listener skips its inactive-account check; the listener sets it to
     * false after its first run, so later refreshes by an inactive account finish the activity.
     */
    var autoRefresh = true

    /**
     * Zero-based page index sent with each load; showNearby replaces the list when it is 0 and
     * appends otherwise, so it must be reset to 0 before any full reload.
     */
    private var page = 0
    /**
     * Set only by showLocation when the fix has error code 0; while it is null, load-more stops at
     * once and refresh asks for a new location instead of loading.
     */
    var location: AMapLocation? = null
        private set
    private lateinit var mAdapter: BaseAdapter<*, BaseViewHolder>
    /**
     * Null when the "content" argument held the -1 default; otherwise it goes into the feed
     * filter, and its presence sets the first adapter flag to false for the recommend, follow and
     * near lists.
     */
    private var contentId: Long? = null
    /**
     * Null when the "topic" argument held the -1 default; it is passed unchanged to every
     * loadByType call.
     */
    private var topicId: Long? = null
    /**
     * Holds a UserFilter, MixtureFilter, FeedFilter or TopicFilter depending on mListType, and is
     * passed as-is to every loadByType call.
     */
    private var userFilter: Any? = null

    /**
     * Set from the "data" argument in onFirstVisible and again in onUserFilterEvent; the event
     * handlers that read it wrap the read in try blocks that drop the failure if it is not yet
     * set.
     */
    private lateinit var mListType: ListType

    companion object {

        /**
         * Packs the arguments that onFirstVisible reads back; the -1 defaults for content and
         * topic mean none, e.g. newInstance(ListType.FEED_TOPIC, topic = 7) gives contentId null
         * and topicId 7.
         */
        fun newInstance(
            type: ListType,
            content: Long = -1L,
            returnResult: Boolean = false,
            topic: Long = -1L
        ): MyListFragment {
            val args = Bundle()
            args.putSerializable("data", type)
            args.putLong("content", content)
            args.putBoolean("return", returnResult)
            args.putLong("topic", topic)
            val fragment = MyListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The type decides the adapter, the filter class, the row spacing and which event handlers
         * change the list.
         */
        enum class ListType {
            USER_RECOMMEND, USER_NEARBY, USER_FOCUS, FEED_RECOMMEND, FEED_FOLLOW, FEED_NEAR, FEED_TOPIC, TOPIC_ALL, TOPIC_FOLLOW
        }
    }

    /**
     * Setup waits until the fragment is first shown. Arguments are read first because the adapter
     * and filter choices depend on them. The final locate call starts the first load through
     * showLocation.
     */
    override fun onFirstVisible() {
        // The cast throws if the "data" argument is missing, since a null result cannot be cast to
        // the non-null ListType.
        mListType = arguments?.getSerializable("data") as ListType
        // getLong returns the stored value or -1, and takeIf turns -1 into null; e.g. 42 stays 42,
        // and a missing bundle also gives null.
        contentId = arguments?.getLong("content", -1L).run { takeIf { it != -1L } }
        topicId = arguments?.getLong("topic", -1L).run { takeIf { it != -1L } }
        // FEED_RECOMMEND, FEED_FOLLOW and FEED_NEAR take contentId == null as their first flag;
        // FEED_TOPIC always passes true, and the topic lists take the "return" argument, false by
        // default.
        mAdapter = when (mListType) {
            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> {
                UserAdapter2(true)
            }
            ListType.FEED_RECOMMEND -> MineFeedAdapter(contentId == null, true)
            ListType.FEED_FOLLOW, ListType.FEED_NEAR -> FeedAdapter2(contentId == null, true)
            ListType.FEED_TOPIC -> FeedAdapter2(true)
            ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> TopicAdapter(
                R.layout.item_topic,
                arguments?.getBoolean("return") ?: false
            )
        }

        // The null check keeps a filter already set by onUserFilterEvent before first visibility
        // instead of overwriting it with a default.
        if (userFilter == null) {
            userFilter = when (mListType) {
                ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> UserFilter()
                // FEED_RECOMMEND uses a MixtureFilter keyed by contentId, while the other feed
                // types use a FeedFilter built from the same id.
                ListType.FEED_RECOMMEND -> MixtureFilter(who = contentId)
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> FeedFilter(
                    contentId
                )
                ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> TopicFilter()
            }
        }
        // The divider decorations are built but never attached to the list.
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(context!!, R.drawable.ui_divider)!!)
        }

        DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(ContextCompat.getDrawable(context!!, R.drawable.ui_divider)!!)
        }

        when (mListType) {
            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> {
                // Only the user lists get vertical spacing, 12dp converted to pixels for the
                // screen density; other types get no decoration.
                mList.addItemDecoration(VerticalSpaceItemDecoration(SizeUtils.dp2px(12f), 0))
            }
            else -> {}
        }
        // With no item animator, the setData replacements done by the event handlers redraw rows
        // without change animations.
        mList.itemAnimator = null
        mList.layoutManager = LinearLayoutManager(context)
        // Shown whenever the adapter holds no items, including after a page-0 load returns empty.
        mAdapter.setEmptyView(R.layout.layout_emptyview, mList)
        mList.adapter = mAdapter
        mAdapter.setListener(this)
        mAdapter.setLoadMoreView(LoadMoreFooter())
        // Load-more advances page before asking for the next batch; with no stored location it
        // completes at once so the footer does not stay in its loading state, and an inactive
        // account finishes the hosting activity instead of loading.
        mAdapter.setOnLoadMoreListener({
            if (location == null) mAdapter.loadMoreComplete()
            location?.let {
                // For FEED_NEAR, a session user with level 0 gets the current page reloaded
                // without advancing, the list scrolled to the top and MemberActivity2 opened; any
                // other user, or no user object, advances the page as below.
                if (mListType == ListType.FEED_NEAR) {
                    if (UserSession.isAccountActive()) {
                        UserSession.user?.let { user ->
                            if (user.level == 0) {
                                presenter?.loadByType(
                                    mListType, page, userFilter, it, topicId
                                )
                                mList.smoothScrollToPosition(0)
                                MemberActivity2.start(context)
                                return@setOnLoadMoreListener
                            }
                        }
                        // Example: page 2 becomes 3 and page 3 is requested with the stored
                        // location.
                        page++
                        presenter?.loadByType(mListType, page, userFilter, it, topicId)
                    } else {
                        activity?.finish()
                    }
                } else {
                    if (UserSession.isAccountActive()) {
                        page++
                        presenter?.loadByType(mListType, page, userFilter, it, topicId)
                    } else {
                        activity?.finish()
                    }
                }
            }
        }, mList)

        // Set directly so the spinner shows during the first location and load; showNearby,
        // showError and onResume clear it.
        mRefresh.isRefreshing = true
        mRefresh.setOnRefreshListener {
            // Every refresh restarts from page 0, so the next showNearby replaces the list.
            page = 0
            // No fix yet: ask for one, and loading continues in showLocation.
            if (location == null) {
                presenter?.locate(context)
            } else if (!autoRefresh && !UserSession.isAccountActive()) {
                activity?.finish()
            } else {
                location?.let {
                    presenter?.loadByType(mListType, page, userFilter, it, topicId)
                }
            }
            autoRefresh = false
        }
        // Starts the first load: the answer arrives in showLocation, which calls loadByType with
        // page still 0.
        presenter?.locate(context)
    }

    override fun createPresenter() = FeedPresenter()

    override fun getLayoutId() = R.layout.fragment_my_list

    override fun releaseView() {}

    /**
     * Switches the footer to its failed state so paging can be retried, and clears the refresh
     * spinner. A failed load-more takes back its page once (of the recommend feed's two requests,
     * the second finds the footer failed already), so the retry asks for the same page again.
     */
    override fun showError(error: Throwable) {
        showToast(this, error.message)
        if (page > 0 && mAdapter.isLoading) page--
        mAdapter.loadMoreFail()
        mRefresh.isRefreshing = false
    }

    /**
     * Writes a result batch into the adapter for the current type; page 0 replaces the data and
     * any later page appends, and each cast relies on the adapter chosen in onFirstVisible for the
     * same type.
     */
    override fun showNearby(data: MutableList<*>, type: Int) {
        when (mListType) {
            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> {
                if (page == 0) {
                    (mAdapter as UserAdapter2).setNewData(data as List<User>)
                } else {
                    (mAdapter as UserAdapter2).addData(data as List<User>)
                }
            }
            ListType.FEED_RECOMMEND -> {
                // The recommend feed receives two kinds of result: type 1 carries users for the
                // adapter's user list, and any other type carries feeds that are paged like the
                // other lists.
                when (type) {
                    1 -> {
                        (mAdapter as MineFeedAdapter).setUserList(data as ArrayList<User>)
                    }
                    else -> {
                        if (page == 0) {
                            (mAdapter as MineFeedAdapter).setNewData(data as List<Feed>)
                        } else {
                            (mAdapter as MineFeedAdapter).addData(data as List<Feed>)
                        }
                    }
                }
            }
            ListType.FEED_FOLLOW -> {

                (mAdapter as FeedAdapter2).setOnlineFilter("yes")
                if (page == 0) {
                    (mAdapter as FeedAdapter2).setNewData(data as List<Feed>)
                } else {
                    (mAdapter as FeedAdapter2).addData(data as List<Feed>)
                }
            }
            ListType.FEED_NEAR -> {
                (mAdapter as FeedAdapter2).setOnlineFilter("no")
                if (page == 0) {
                    (mAdapter as FeedAdapter2).setNewData(data as List<Feed>)
                } else {
                    (mAdapter as FeedAdapter2).addData(data as List<Feed>)
                }
            }
            ListType.FEED_TOPIC -> {
                (mAdapter as FeedAdapter2).setOnlineFilter("no")
                if (page == 0) {
                    (mAdapter as FeedAdapter2).setNewData(data as List<Feed>)
                } else {
                    (mAdapter as FeedAdapter2).addData(data as List<Feed>)
                }
            }
            ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> {
                if (page == 0) {
                    (mAdapter as TopicAdapter).setNewData(data as List<Topic>)
                } else {
                    (mAdapter as TopicAdapter).addData(data as List<Topic>)
                }
            }
        }
        // An empty batch has size 0, so this holds exactly when the batch is empty: paging ends
        // only then, while a short non-empty batch, e.g. 4 items, still completes and lets the
        // next scroll ask for another page.
        if (data.isEmpty() && data.size < 10) {
            mAdapter.loadMoreEnd(true)
        } else {
            mAdapter.loadMoreComplete()
        }
        mRefresh.isRefreshing = false
    }

    /**
     * Reacts only when top is true and a location is stored, by reloading the list from page 0.
     */
    override fun showNearbyPage(top: Boolean, data: MutableList<Topic>) {
        if (top) {
            location?.let {
                page = 0
                presenter?.loadByType(mListType, page, userFilter, it, topicId)
            }
        }
    }

    override fun showLocation(location: AMapLocation) {
        LogUtils.d(
            "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo,
            location.longitude,
            location.latitude
        )
        // Only a fix with error code 0 is stored, here and in LocationHolder; a failed fix is
        // still passed to loadByType below, but location stays null, so paging and refresh keep
        // waiting for a good one.
        if (location.errorCode == 0) {
            this.location = location
            LocationHolder.setAmapLocation(location)
        }
        // Uses the current page, which is 0 on the first load and after a refresh.
        presenter?.loadByType(mListType, page, userFilter, location, topicId)
    }

    /**
     * Requires an active account, else the hosting activity finishes; the item's runtime type
     * picks which follow toggle the presenter runs, and an item of any other type does nothing.
     */
    override fun onFollowClick(position: Int, item: Any) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (item is User) {
            presenter?.toggleUserFollow(context, item)
        }
        if (item is Feed) {
            presenter?.toggleFeedAuthorFollow(context, item)
        }
        if (item is Topic) {
            presenter?.toggleTopicFollow(context, item)
        }
    }

    /**
     * Secret feeds open the menu only when MembershipChecker grants access to the author; others
     * always do. The single item reads delete for the current user's own feed and report for
     * anyone else's, and the callback repeats the same ownership test to choose the action.
     */
    override fun onFeedMenuClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        val check = if (feed.secret) {
            MembershipChecker.INSTANCE.checkAccess(feed.user.id)
        } else true
        if (!check) {
            return
        }
        val tip = context?.getString(
            if (UserSession.isCurrentUser(feed.user.id))
                R.string.text_delete else R.string.text_report
        )
        // Without a context no dialog is built and the method returns.
        val dialogContext = context ?: return
        MaterialDialog.Builder(dialogContext).apply {
            items(tip)
            itemsCallback { _, _, _, _ ->
                if (UserSession.isCurrentUser(feed.user.id)) {
                    showDeleteDialog(position, feed)
                } else {
                    reportFeed(position, feed)
                }
            }
            show()
        }
    }

    /**
     * Confirming hands the feed to the presenter for deletion; the item must be a Feed or the cast
     * throws when the button is pressed.
     */
    fun showDeleteDialog(position: Int, item: Any) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        context?.let {
            MaterialDialog.Builder(it).apply {
                content(R.string.text_delete_hint)
                negativeText(R.string.text_cancel)
                positiveText(R.string.text_confirm)
                onPositive { _, _ ->
                    presenter?.deleteFeed(this@MyListFragment.context, item as Feed)
                }
                show()
            }
        }
    }

    /**
     * Opens the report screen with the feed's id; the cast throws if the item is not a Feed.
     */
    fun reportFeed(position: Int, item: Any) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        val d = (item as Feed).id
        context?.let {
            ReportActivity.start(it, 1, d)
        }
    }

    /**
     * Skipped when ClickThrottle reports a rapid click; this handler passes false and the comment
     * handler passes true as FeedActivity's last argument.
     */
    override fun onFeedItemClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (!ClickThrottle.isRapidClick()) {
            FeedActivity.start(context, feed, false)
        }
    }

    /**
     * Unlike the other feed handlers, this one has no account check; it only opens
     * RecommendActivity unless the click is rapid.
     */
    override fun onFeedContentClick(position: Int, item: Feed) {
        if (!ClickThrottle.isRapidClick()) {
            RecommendActivity.launch(context)
        }
    }

    /**
     * The presenter toggles the thumb only when the feed is not secret or checkAccess grants
     * access to the author; the adapter is redrawn in both cases.
     */
    override fun onFeedThumbClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        val isLimited = if (feed.secret) {
            MembershipChecker.INSTANCE.checkAccess(feed.user.id)
        } else true
        if (isLimited) {
            presenter?.toggleThumb(context, feed)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onFeedCommentClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (!ClickThrottle.isRapidClick()) {
            FeedActivity.start(context, feed, true)
        }
    }

    /**
     * Tapping a user of the same gender as the session user does nothing, and this test comes
     * before the account check, so an inactive account is not sent away on such a tap.
     */
    override fun onUserItemClick(position: Int, user: User) {
        if (UserSession.gender == user.gender) {
            return
        }
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (!ClickThrottle.isRapidClick()) {
            val local = user.gender == "男"
            UserActivity1.start(context, user, false)
        }
    }

    /**
     * requireContext throws if the fragment has no context, unlike the nullable context the other
     * handlers pass.
     */
    override fun onUserAvatarClick(position: Int, user: User) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (!ClickThrottle.isRapidClick()) {
            ChatActivity.start(requireContext(), user)
        }
    }

    override fun onSayHiClick(position: Int, user: User) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        presenter?.sayHi(context, user)
    }

    /**
     * Opens the video screen only when MembershipChecker is enabled and the click is not rapid;
     * vidExtra must be non-null or the !! throws.
     */
    override fun onUserVideoClick(position: Int, user: User) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (MembershipChecker.INSTANCE.isEnabled()) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            ExploreVideoActivity.start(context, user.vidExtra!!)
        }
    }

    override fun onTopicClick(topic: Topic) {
        if (!UserSession.isAccountActive()) {
            activity?.finish()
            return
        }
        if (!ClickThrottle.isRapidClick()) {
            TopicActivity.start(context, topic)
        }
    }

    /**
     * A real click returns the topic's id as "data" and its title as "title" with RESULT_OK and
     * finishes the activity; otherwise the topic page opens unless the click is rapid.
     */
    override fun onTopicItemClick(position: Int, topic: Topic, realClick: Boolean) {
        if (realClick) {
            Intent().apply {
                putExtra("data", topic.id)
                putExtra("title", topic.title)
            }.also {
                activity?.setResult(Activity.RESULT_OK, it)
            }
            activity?.finish()
        } else {
            if (!ClickThrottle.isRapidClick()) {
                TopicActivity.start(context, topic)
            }
        }
    }

    override fun onMoreClick() {

    }

    /**
     * Each event handler here except onUserFilterEvent wraps its work in a try that drops any
     * exception, including a failed cast or a read of mListType before onFirstVisible set it.
     */
    @Subscribe
    fun onFeedDeleteEvent(event: FeedDeleteEvent) {
        try {
            when (mListType) {
                ListType.FEED_RECOMMEND -> {
                    // The loop walks a copy so removals do not disturb it, and i moves on only
                    // when nothing is removed, so it stays the live index. Example: A, B, A with A
                    // deleted: remove(0) leaves B, A; B moves i to 1; remove(1) leaves B.
                    var i = 0
                    (mAdapter as MineFeedAdapter).data.toList().forEach {
                        it as Feed
                        if (it.id == event.feed.id) {
                            mAdapter.remove(i)
                        } else {
                            i++
                        }
                    }
                }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> {
                    var i = 0
                    (mAdapter as FeedAdapter2).data.toList().forEach {
                        it as Feed
                        if (it.id == event.feed.id) {
                            mAdapter.remove(i)
                        } else {
                            i++
                        }
                    }
                }
                // User lists reload from page 0 instead of removing rows, and only once a location
                // is stored.
                ListType.USER_RECOMMEND, ListType.USER_NEARBY -> {
                    location?.let {
                        page = 0
                        presenter?.loadByType(mListType, page, userFilter, it, topicId)
                    }
                }
                else -> {}
            }
            // The recommend feed also asks the presenter to reload its topics after the removal.
            if (mListType == ListType.FEED_RECOMMEND) {
                presenter?.loadTopics(false)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * A new post reloads the topics of the recommend feed and reloads the other feed lists from
     * page 0 when a location is stored; user and topic lists ignore it.
     */
    @Subscribe
    fun onFeedPublishEvent(event: FeedPublishEvent) {
        try {
            when (mListType) {
                ListType.FEED_RECOMMEND -> {
                    presenter?.loadTopics(false)
                }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> {
                    location?.let {
                        page = 0
                        presenter?.loadByType(mListType, page, userFilter, it, topicId)
                    }
                }
                else -> {

                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Replaces every row whose id matches with the event's feed, in place; the list size does not
     * change, so the loop walks the live data and i counts every row.
     */
    @Subscribe
    fun onFeedUpdateEvent(event: FeedUpdateEvent) {
        try {
            when (mListType) {
                ListType.FEED_RECOMMEND -> {
                    var i = 0
                    (mAdapter as MineFeedAdapter).data.forEach {
                        it as Feed
                        if (it.id == event.feed.id) {
                            (mAdapter as MineFeedAdapter).setData(i, event.feed)
                        }
                        i++
                    }
                }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> {
                    var i = 0
                    (mAdapter as FeedAdapter2).data.forEach {
                        it as Feed
                        if (it.id == event.feed.id) {
                            (mAdapter as FeedAdapter2).setData(i, event.feed)
                        }
                        i++
                    }
                }
                else -> {

                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Clears any spinner left on when the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (mRefresh.isRefreshing) {
            mRefresh.isRefreshing = false
        }
    }

    /**
     * Topic lists swap in the updated topic by id; the recommend feed reloads its topics instead.
     */
    @Subscribe
    fun onTopicUpdateEvent(event: TopicUpdateEvent) {
        try {
            when (mListType) {
                ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> {
                    var i = 0
                    (mAdapter as TopicAdapter).data.forEach {
                        it as Topic
                        if (it.id == event.topic.id) {
                            (mAdapter as TopicAdapter).setData(i, event.topic)
                        }
                        i++
                    }
                }
                ListType.FEED_RECOMMEND -> {
                    presenter?.loadTopics(false)
                }
                else -> {}
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Blocking removes the user's rows from the recommend and nearby user lists and their posts
     * from the follow, near and topic feeds, using the same copy-and-live-index walk as the delete
     * handler; USER_FOCUS and topic lists are left as they are.
     */
    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        try {
            when (mListType) {
                ListType.USER_RECOMMEND, ListType.USER_NEARBY -> {
                    var i = 0
                    (mAdapter as UserAdapter2).data.toList().forEach {
                        if ((it as User).id == event.user.id) {
                            mAdapter.remove(i)
                        } else {
                            i++
                        }
                    }
                }
                // The recommend feed keeps the blocked user's posts and only swaps in the event's
                // user; isFrame is set true for a matching post at index 1 and false for any
                // other, e.g. matches at 0 and 1 give false and true.
                ListType.FEED_RECOMMEND -> {
                    var index = 0
                    (mAdapter as MineFeedAdapter).data.forEach {
                        it as Feed
                        if (it.user.id == event.user.id) {
                            it.isFrame = index == 1
                            it.user = event.user
                            (mAdapter as MineFeedAdapter).setData(index, it)
                        }
                        index++
                    }
                }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> {
                    var i = 0
                    (mAdapter as FeedAdapter2).data.toList().forEach {
                        it as Feed
                        if (it.user.id == event.user.id) {
                            mAdapter.remove(i)
                        } else {
                            i++
                        }
                    }
                }
                else -> {}
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * mListType is read again from the arguments so this can run before onFirstVisible; the stored
     * filter then survives, since onFirstVisible keeps a non-null filter.
     */
    @Subscribe
    fun onUserFilterEvent(event: UserFilterEvent) {
        mListType = arguments?.getSerializable("data") as ListType
        when (mListType) {
            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> {
                userFilter = event.userFilter
                page = 0
                // A visible fragment reloads now through onVisibleRefresh; a hidden one is marked
                // with setNeedRefresh instead.
                if (userVisibleHint) {
                    onVisibleRefresh()
                } else {
                    setNeedRefresh(true)
                }
            }
            else -> {}
        }
    }

    /**
     * Uses the same matching as the block handler, but every list keeps its rows: user rows are
     * replaced, and feed rows get the event's user, with isFrame in the recommend feed following
     * the same index-1 rule.
     */
    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        try {
            when (mListType) {
                ListType.USER_RECOMMEND, ListType.USER_NEARBY -> {
                    var i = 0
                    (mAdapter as UserAdapter2).data.forEach {
                        if ((it as User).id == event.user.id) {
                            (mAdapter as UserAdapter2).setData(i, event.user)
                        }
                        i++
                    }
                }
                ListType.FEED_RECOMMEND -> {
                    var index = 0
                    (mAdapter as MineFeedAdapter).data.forEach {
                        it as Feed
                        if (it.user.id == event.user.id) {
                            it.isFrame = index == 1
                            it.user = event.user
                            (mAdapter as MineFeedAdapter).setData(index, it)
                        }
                        index++
                    }
                }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> {
                    var i = 0
                    (mAdapter as FeedAdapter2).data.forEach {
                        it as Feed
                        if (it.user.id == event.user.id) {
                            it.user = event.user
                            (mAdapter as FeedAdapter2).setData(i, it)
                        }
                        i++
                    }
                }
                else -> {}
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Shows the spinner, then asks for a location if none is stored, otherwise loads the current
     * page; onUserFilterEvent sets page to 0 first, so a filter change reloads from the start.
     */
    override fun onVisibleRefresh() {
        super.onVisibleRefresh()
        mRefresh.isRefreshing = true
        if (location == null) {
            presenter?.locate(context)
        } else {
            presenter?.loadByType(mListType, page, userFilter, location!!, topicId)
        }
    }
}
