/*
 * Shows one list of users, feeds or topics, picked by the ListType argument, in a pull-to-refresh
 * RecyclerView that pages with load-more. onFirstVisible picks the adapter and filter and then
 * asks the presenter for a location. showLocation stores a good fix and loads the current page,
 * and showNearby or showError report the result back. The fields listType, adapter, filter, page
 * and location are shared by refresh, load-more, menu and event handlers, and every full reload
 * sets page to 0 before calling loadByType. The @Subscribe handlers patch rows or reload when
 * feeds, topics or users change elsewhere.
 */
package com.gallarex.social.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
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
import app.feed.presenter.FeedPresenter2
import app.presenter.view.map.NearbyView
import com.gallarex.social.view.activity.ChatActivity
import com.gallarex.social.view.activity.ExploreVideoActivity
import com.gallarex.social.view.activity.RecommendActivity
import com.gallarex.social.view.activity.ReportActivity
import com.gallarex.social.view.activity.TopicActivity
import com.gallarex.social.view.activity.feed.FeedActivity
import com.gallarex.social.view.activity.feed.ListActivity
import com.gallarex.social.view.activity.user.UserActivity1
import com.gallarex.social.view.activity.user.VipActivity
import com.gallarex.social.view.adapter.BaseAdapter
import com.gallarex.social.view.adapter.FeedAdapter
import com.gallarex.social.view.adapter.FeedAdapter2
import com.gallarex.social.view.adapter.TopicAdapter
import com.gallarex.social.view.adapter.UserAdapter
import com.gallarex.social.view.adapter.UserAdapter2
import com.gallarex.social.view.pop.MorePop
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_list.*
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the presenter's NearbyView, the adapter's item-action listener and the topic strip's
 * listener, so every callback for the list ends up in this class.
 */
class ListFragment : BaseFragment<NearbyView, FeedPresenter2>(true), NearbyView, BaseAdapter.OnItemActionListener, TopicListView.OnActionListener {

    /**
     * Set in onFirstVisible and read again from the arguments in onUserFilterEvent. Reading it
     * before either of those throws, because it is lateinit.
     */
    private lateinit var listType: ListType
    /**
     * The concrete adapter class depends on listType, and later code casts it back by type.
     * Changing a branch of the adapter `when` in onFirstVisible means changing the matching casts
     * in showNearby and the event handlers too.
     */
    private lateinit var adapter: BaseAdapter<*, BaseViewHolder>
    /**
     * Typed Any because it holds a UserFilter, MixtureFilter, FeedFilter or TopicFilter.
     * onFirstVisible only fills it while it is null, so a filter set earlier by onUserFilterEvent
     * is kept.
     */
    private var filter: Any? = null
    /**
     * A zero-based page index. showNearby replaces the list when it is 0 and appends when it is
     * above 0.
     */
    private var page = 0
    /**
     * Only set from a fix with errorCode 0. While it is null, load-more just completes and refresh
     * requests a location again.
     */
    var location: AMapLocation? = null
        private set
    /**
     * Null when the "content" argument is -1, which is the default in newInstance.
     */
    private var contentId: Long? = null
    private var topicId: Long? = null

    /**
     * Lets the first pull-to-refresh load even when the account is inactive. The refresh listener
     * and onBlock clear it after they run.
     */
    var firstLoad = true

    // The topic strip heading the recommended feed; its taps come back to this fragment.
    private var topicStrip: TopicListView? = null

    override fun createPresenter() = FeedPresenter2()

    override fun getLayoutId() = R.layout.fragment_list

    override fun releaseView() {}

    /**
     * Runs once, in this order: read the arguments, pick the adapter and filter, set up the list,
     * attach listeners, then request a location. That last call is what starts the first load.
     */
    override fun onFirstVisible() {
        listType = arguments?.getSerializable("data") as ListType
        // For example, newInstance(FEED_RECOMMEND) stores -1, so contentId becomes null and
        // FeedAdapter gets true as its first argument.
        contentId = arguments?.getLong("content", -1L)?.takeIf { it != -1L }
        topicId = arguments?.getLong("topic", -1L)?.takeIf { it != -1L }

        adapter = when (listType) {
            // Recommended people get the detailed rows with say-hi, follow and intro video.
            ListType.USER_RECOMMEND -> UserAdapter(true)
            ListType.USER_NEARBY, ListType.USER_FOCUS -> UserAdapter2(true)
            ListType.FEED_RECOMMEND -> FeedAdapter(contentId == null, true)
            ListType.FEED_FOLLOW, ListType.FEED_NEAR -> FeedAdapter2(contentId == null, true)
            ListType.FEED_TOPIC -> FeedAdapter2(true)
            // The "return" flag comes from newInstance's forResult parameter and is handed to the
            // adapter.
            ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> TopicAdapter(R.layout.item_topic, arguments?.getBoolean("return") ?: false)
        }

        // Keeps any filter already set, such as one set by onUserFilterEvent before the fragment
        // was first shown.
        if (filter == null) {
            filter = when (listType) {
                ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> UserFilter()
                ListType.FEED_RECOMMEND -> MixtureFilter(who = contentId)
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> FeedFilter(contentId)
                ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> TopicFilter()
            }
        }

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.ui_divider)!!)
        val itemDecoration2 = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        itemDecoration2.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.ui_divider)!!)
        when (listType) {
            // Only the user lists get 12dp of vertical spacing. Every other type gets no extra
            // decoration here.
            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> mList.addItemDecoration(VerticalSpaceItemDecoration(SizeUtils.dp2px(12F), 0))
            else -> {
            }
        }

        // With no item animator, setData and notifyDataSetChanged redraw rows without change
        // animations.
        mList.also { it.itemAnimator = null; it.layoutManager = LinearLayoutManager(context); it.adapter = adapter; }

        adapter.setListener(this)
        // Only the recommended feed gets the topic strip as a header. loadTopicList answers
        // through showNearbyPage, which fills the strip.
        if (listType == ListType.FEED_RECOMMEND) {
            topicStrip = TopicListView(context!!).also { it.setOnActionListener(this); adapter.addHeaderView(it) }
            presenter?.loadTopicList(false)
        }
        adapter.setLoadMoreView(LoadMoreFooter())
        // Without a location the footer is completed at once so it does not spin, and no request
        // is made.
        adapter.setOnLoadMoreListener({
            if (location == null) {
                adapter.loadMoreComplete()
            }
            location?.let {
                when (listType) {
                    ListType.FEED_NEAR, ListType.USER_NEARBY -> {
                        if (UserSession.isAccountActive()) {
                            val user = UserSession.getUser()
                            // A level-0 user who scrolls to the end does not advance. With page at
                            // 0, page 0 is requested again (so showNearby replaces the list), the
                            // list scrolls to the top and the VIP screen opens unless the tap was
                            // throttled.
                            if (user != null && user.level == 0) {
                                // Level 0 users reload the current page and are offered VIP instead of paging on
                                presenter?.loadByType(listType, page, filter, it, topicId)
                                mList.smoothScrollToPosition(0)
                                if (!ClickThrottle.isRapidClick()) {
                                    VipActivity.start(context)
                                }
                            } else {
                                // The page is raised before the request. If the request fails,
                                // showError lowers it again so a retry asks for the same page.
                                page++
                                presenter?.loadByType(listType, page, filter, it, topicId)
                            }
                        } else {
                            // Inactive accounts close the hosting activity instead of loading. The
                            // same branch appears in most handlers below.
                            activity?.finish()
                        }
                    }
                    else -> {
                        if (UserSession.isAccountActive()) {
                            page++
                            presenter?.loadByType(listType, page, filter, it, topicId)
                        } else {
                            activity?.finish()
                        }
                    }
                }
            }
        }, mList)

        // The spinner shows from the start and stays until showNearby or showError turns it off.
        mRefresh.also {
            it.setRefreshing(true)
            it.setOnRefreshListener {
                // A pull-to-refresh always starts again from page 0, so the results replace the
                // list.
                page = 0
                if (location == null) {
                    presenter?.requestLocation(context)
                } else if (firstLoad || UserSession.isAccountActive()) {
                    location?.let { presenter?.loadByType(listType, page, filter, it, topicId) }
                } else {
                    activity?.finish()
                }
                firstLoad = false
            }
        }
        // The first load starts from this location request. showLocation then loads page 0.
        presenter?.requestLocation(context)
    }

    /**
     * Loads the current value of page, not page 0. onUserFilterEvent sets page to 0 before it
     * calls this method, so a filter change replaces the list.
     */
    override fun onVisibleRefresh() {
        super.onVisibleRefresh()

        mRefresh.setRefreshing(true)
        if (location == null) {
            presenter?.requestLocation(context)
        } else {
            location?.let { presenter?.loadByType(listType, page, filter, it, topicId) }
        }
    }

    /**
     * Turns off a spinner that was still showing when the fragment resumed.
     */
    override fun onResume() {
        super.onResume()
        mRefresh.also { if (it.isRefreshing) it.setRefreshing(false) }
    }

    override fun onUserAvatarClick(position: Int, user: User) {
        if (UserSession.isAccountActive()) {
            if (!ClickThrottle.isRapidClick()) {
                // ClickThrottle.isRapidClick stops quick repeated taps from opening the chat more
                // than once.
                ChatActivity.start(requireContext(), user)

            }
        } else activity?.finish()
    }

    /**
     * Needs MembershipChecker to be enabled. Also, vidExtra must be non-null, or the !! throws.
     */
    override fun onUserVideoClick(position: Int, user: User) {
        if (UserSession.isAccountActive()) {
            if (MembershipChecker.INSTANCE.isEnabled() && !ClickThrottle.isRapidClick()) {
                ExploreVideoActivity.start(context, user.vidExtra!!)
            }
        } else activity?.finish()
    }

    override fun onSayHiClick(position: Int, user: User) {
        if (UserSession.isAccountActive()) presenter?.sayHi(context, user) else activity?.finish()
    }

    /**
     * Rows for users of the same gender as the session user do nothing. Other rows need an active
     * account and a throttle check before the profile opens.
     */
    override fun onUserItemClick(position: Int, user: User) {
        if (UserSession.getGender() != user.gender) {
            if (UserSession.isAccountActive()) {
                if (!ClickThrottle.isRapidClick()) {
                    val isUnlock = user.gender == "男"

                UserActivity1.start(context, user, false)

                }
            } else activity?.finish()
        }
    }

    /**
     * Public feeds always show the menu. Secret feeds show it only when checkAccess passes for the
     * author. In the public path, blocking also needs UserSession.hasLevel(), and without it the
     * VIP screen opens instead.
     */
    override fun onFeedMenuClick(position: Int, feed: Feed) {
        if (UserSession.isAccountActive()) {
            if (!feed.secret) {
                // The !! throws if the fragment has no context, for example after it is detached.
                context?.let { MorePop(it, UserSession.isCurrentUser(feed.user.id)) }!!.also { pop ->
                    XPopup.Builder(context).asCustom(pop)
                    pop.show()
                    pop.setMoreCallBack(object : MorePop.OnMoreListener {
                        override fun onBlock() {
                            if (UserSession.hasLevel()) {
                                presenter?.blockUser(UserSession.getUserId(), feed.user.id)
                                // Follows the same reload rules as the refresh listener. The
                                // requestLocation after it leads to another page-0 load once
                                // showLocation receives the fix.
                                page = 0
                                if (location == null) {
                                    presenter?.requestLocation(context)
                                } else if (firstLoad || UserSession.isAccountActive()) {
                                    location?.let { presenter?.loadByType(listType, page, filter, it, topicId) }
                                } else {
                                    activity?.finish()
                                }
                                firstLoad = false
                                presenter?.requestLocation(context)
                            } else if (!ClickThrottle.isRapidClick()) {
                                VipActivity.start(context)
                            }
                        }

                        override fun onDelete() {
                            // One menu entry does two jobs: it deletes the user's own feed after
                            // confirmation, and reports anyone else's.
                            if (UserSession.isCurrentUser(feed.user.id)) confirmDelete(position, feed) else reportFeed(position, feed)
                        }
                    })
                }
            } else if (MembershipChecker.INSTANCE.checkAccess(feed.user.id)) {
                context?.let { MorePop(it, UserSession.isCurrentUser(feed.user.id)) }!!.also { pop ->
                    XPopup.Builder(context).asCustom(pop)
                    pop.show()
                    pop.setMoreCallBack(object : MorePop.OnMoreListener {
                        override fun onBlock() {
                            presenter?.blockUser(UserSession.getUserId(), feed.user.id)
                            page = 0
                            if (location == null) {
                                presenter?.requestLocation(context)
                            } else if (firstLoad || UserSession.isAccountActive()) {
                                location?.let { presenter?.loadByType(listType, page, filter, it, topicId) }
                            } else {
                                activity?.finish()
                            }
                            firstLoad = false
                            presenter?.requestLocation(context)
                        }

                        override fun onDelete() {
                            if (UserSession.isCurrentUser(feed.user.id)) confirmDelete(position, feed) else reportFeed(position, feed)
                        }
                    })
                }
            }
        } else activity?.finish()
    }

    override fun onFeedCommentClick(position: Int, feed: Feed) {
        if (UserSession.isAccountActive()) {
            if (!ClickThrottle.isRapidClick()) {
                FeedActivity.start(context, feed, true)
            }
        } else activity?.finish()
    }

    override fun onFeedItemClick(position: Int, feed: Feed) {
        if (UserSession.isAccountActive()) {
            if (!ClickThrottle.isRapidClick()) {
                FeedActivity.start(context, feed, false)
            }
        } else activity?.finish()
    }

    /**
     * Opens RecommendActivity without checking the account, unlike the other feed taps.
     */
    override fun onFeedContentClick(position: Int, item: Feed) {
        if (!ClickThrottle.isRapidClick()) {
            RecommendActivity.launch(context)
        }
    }

    /**
     * A secret feed is toggled only when checkAccess passes. notifyDataSetChanged runs either way,
     * whenever the account is active.
     */
    override fun onFeedThumbClick(position: Int, feed: Feed) {
        if (UserSession.isAccountActive()) {
            if (feed.secret) {
                if (MembershipChecker.INSTANCE.checkAccess(feed.user.id)) {
                    presenter?.toggleThumb(context, feed)
                }
            } else {
                presenter?.toggleThumb(context, feed)
            }
            adapter.notifyDataSetChanged()
        } else activity?.finish()
    }

    /**
     * When finish is true, the topic's id and title go back to the caller with RESULT_OK and the
     * activity closes. Otherwise the topic screen opens.
     */
    override fun onTopicItemClick(position: Int, topic: Topic, finish: Boolean) {
        if (finish) {
            Intent().also {
                it.putExtra("data", topic.id)
                it.putExtra("title", topic.title)
                activity?.setResult(Activity.RESULT_OK, it)
                activity?.finish()
            }
        } else if (!ClickThrottle.isRapidClick()) {
            TopicActivity.start(context, topic)
        }
    }

    /**
     * The item's runtime type picks the follow toggle: User, Feed (follows its author) or Topic.
     * Any other type does nothing.
     */
    override fun onFollowClick(position: Int, item: Any) {
        if (UserSession.isAccountActive()) {
            if (item is User) presenter?.toggleUserFollow(context, item)
            if (item is Feed) presenter?.toggleFeedUserFollow(context, item)
            if (item is Topic) presenter?.toggleTopicFollow(context, item)
        } else activity?.finish()
    }

    /**
     * Deletes the item only after the user confirms. The item must be a Feed, or the cast in
     * onPositive throws.
     */
    fun confirmDelete(position: Int, item: Any) {
        if (UserSession.isAccountActive()) {
            context?.also {
                MaterialDialog.Builder(it).also {
                    it.content(R.string.text_delete_hint)
                    it.negativeText(R.string.text_cancel)
                    it.positiveText(R.string.text_confirm)
                    it.onPositive { dialog, _ -> presenter?.deleteFeed(context, item as Feed) }
                    it.show()
                }
            }
        } else activity?.finish()
    }

    /**
     * Casts the item to Feed and passes 1 and the feed id to ReportActivity.
     */
    fun reportFeed(position: Int, item: Any) {

        if (UserSession.isAccountActive()) {

            val id = (item as Feed).id

            ReportActivity.start(context, 1, id)

        } else activity?.finish()

    }

    /**
     * A failed fix is logged but not stored. The load below still runs with it, and later
     * load-more and refresh calls see location as null.
     */
    override fun showLocation(location: AMapLocation) {
        LogUtils.d("location Error, ErrCode:"
                + location.errorCode + ", errInfo:"
                + location.errorInfo, location.longitude, location.latitude)
        if (location.errorCode == 0) {
            this.location = location
            LocationHolder.setAmapLocation(location)
        }
        presenter?.loadByType(listType, page, filter, location, topicId) ?: return
    }

    /**
     * Shows the empty-state image only when the new data and the adapter are both empty. In the
     * recommended feed, type 1 carries users for the adapter's user section, and any other type
     * carries feeds.
     */
    override fun showNearby(data: List<*>, type: Int) {

        iv1.also { if (data.isEmpty() && adapter.itemCount == 0) it.setVisibility(View.VISIBLE) else it.setVisibility(View.GONE) }

        when (listType) {

            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> {

                (adapter as? UserAdapter2)?.setLimitFlag(if (listType == ListType.USER_FOCUS) "yes" else "no")
                if (page == 0) (adapter as BaseAdapter<User, BaseViewHolder>).setNewData(data as List<User>) else (adapter as BaseAdapter<User, BaseViewHolder>).addData(data as List<User>)

            }
            ListType.FEED_RECOMMEND -> {

                if (type == 1) {

                    (adapter as FeedAdapter).setUsers(data as ArrayList<User>)

                } else if (page == 0) (adapter as FeedAdapter).setNewData(data as List<Feed>) else (adapter as FeedAdapter).addData(data as List<Feed>)

            }
            ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> {

                (adapter as FeedAdapter2).setOnlineFilter(if (listType == ListType.FEED_FOLLOW) "yes" else "no")
                if (page == 0) (adapter as FeedAdapter2).setNewData(data as List<Feed>) else (adapter as FeedAdapter2).addData(data as List<Feed>)

            }
            ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> {

                if (page == 0) (adapter as TopicAdapter).setNewData(data as List<Topic>) else (adapter as TopicAdapter).addData(data as List<Topic>)

            }
        }

        // An empty page ends load-more so the footer stops asking. Any data re-arms it.
        if (data.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()

        mRefresh.setRefreshing(false)

    }

    /**
     * Fills the topic strip. When done is true and a location is known, page resets to 0 and the
     * list reloads.
     */
    override fun showNearbyPage(done: Boolean, data: List<Topic>) {
        topicStrip?.setData(data)
        if (done) location?.let { page = 0; presenter?.loadByType(listType, page, filter, it, topicId) }
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message)
        // Marking the load as failed lets the footer offer another attempt. A failed load-more
        // takes back its page once (the recommend feed's second request finds the footer failed
        // already), so the retry asks for the same page again.
        if (page > 0 && adapter.isLoading) page--
        adapter.loadMoreFail()
        // Stops the refresh spinner on failure, in the same way as showNearby does on success.
        mRefresh.setRefreshing(false)
    }

    override fun onTopicClick(topic: Topic) {
        if (UserSession.isAccountActive()) {
            if (!ClickThrottle.isRapidClick()) {
                TopicActivity.start(context, topic)
            }
        } else activity?.finish()
    }

    /**
     * Opens the full topic list, passing the session user id.
     */
    override fun onMoreClick() {
        if (UserSession.isAccountActive())
            ListActivity.start(context, getString(R.string.title_topic), ListType.TOPIC_ALL, UserSession.getUserId())
        else
            activity?.finish()
    }

    /**
     * The removal loops walk the indices in reverse, so each remove leaves the earlier indices
     * unchanged. The empty catch also swallows the lateinit failure on listType when an event
     * arrives before onFirstVisible.
     */
    @Subscribe
    fun onFeedDeleteEvent(event: FeedDeleteEvent) {
        try {
            when (listType) {
                ListType.FEED_RECOMMEND -> (adapter as FeedAdapter).data.withIndex().reversed().forEach { (index, it) -> if (it!!.id == event.feed.id) adapter.remove(index) }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> (adapter as FeedAdapter2).data.withIndex().reversed().forEach { (index, it) -> if (it.id == event.feed.id) adapter.remove(index) }
                // User lists cannot match a feed row, so they reload from page 0 when a location
                // is known.
                ListType.USER_RECOMMEND, ListType.USER_NEARBY -> location?.let { page = 0; presenter?.loadByType(listType, page, filter, it, topicId) }
                else -> {
                }
            }
            if (listType == ListType.FEED_RECOMMEND) {
                presenter?.loadTopicList(false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The recommended feed only refreshes its topic strip. The follow, near and topic feeds reload
     * from page 0.
     */
    @Subscribe
    fun onFeedPublishEvent(event: FeedPublishEvent) {
        try {
            when (listType) {
                ListType.FEED_RECOMMEND -> presenter?.loadTopicList(false)
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> location?.let { page = 0; presenter?.loadByType(listType, page, filter, it, topicId) }
                else -> {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces every matching feed row in place. The other list types ignore the event.
     */
    @Subscribe
    fun onFeedUpdateEvent(event: FeedUpdateEvent) {
        try {

            when (listType) {
                ListType.FEED_RECOMMEND -> (adapter as FeedAdapter).data.forEachIndexed { index, it -> if (it!!.id == event.feed.id) (adapter as FeedAdapter).setData(index, event.feed) }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> (adapter as FeedAdapter2).data.forEachIndexed { index, it -> if (it.id == event.feed.id) (adapter as FeedAdapter2).setData(index, event.feed) }
                else -> {
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Topic lists patch the matching row. The recommended feed reloads its topic strip instead.
     */
    @Subscribe
    fun onTopicUpdateEvent(event: TopicUpdateEvent) {
        try {
            when (listType) {
                ListType.TOPIC_ALL, ListType.TOPIC_FOLLOW -> (adapter as TopicAdapter).data.forEachIndexed { index, it -> if (it.id == event.topic.id) (adapter as TopicAdapter).setData(index, event.topic) }
                ListType.FEED_RECOMMEND -> presenter?.loadTopicList(false)
                else -> {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * User lists and the follow, near and topic feeds drop the blocked user's rows. The
     * recommended feed keeps them: it swaps in the new user and sets isFrame only for the row at
     * index 1.
     */
    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        try {
            when (listType) {
                ListType.USER_RECOMMEND, ListType.USER_NEARBY -> (adapter as BaseAdapter<User, BaseViewHolder>).data.withIndex().reversed().forEach { (index, it) -> if (it.id == event.user.id) adapter.remove(index) }
                ListType.FEED_RECOMMEND -> (adapter as FeedAdapter).data.forEachIndexed { index, it -> if (it!!.user.id == event.user.id) { it.isFrame = index == 1; it.user = event.user; (adapter as FeedAdapter).setData(index, it) } }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> (adapter as FeedAdapter2).data.withIndex().reversed().forEach { (index, it) -> if (it.user.id == event.user.id) adapter.remove(index) }
                else -> {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads listType from the arguments itself, so it works before onFirstVisible has run. A
     * filter stored here is kept by onFirstVisible. When the fragment is not visible, it calls
     * setNeedRefresh(true) instead of loading.
     */
    @Subscribe
    fun onUserFilterEvent(event: UserFilterEvent) {
        listType = arguments?.getSerializable("data") as ListType
        when (listType) {
            ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS -> {
                filter = event.userFilter
                page = 0
                if (userVisibleHint) onVisibleRefresh() else setNeedRefresh(true)
            }
            else -> {
            }
        }
    }

    /**
     * Swaps in the updated user on matching rows. The feed lists keep the feed and change only its
     * user, and only the recommended feed sets isFrame, for the row at index 1.
     */
    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        try {
            when (listType) {
                ListType.USER_RECOMMEND, ListType.USER_NEARBY -> (adapter as BaseAdapter<User, BaseViewHolder>).data.forEachIndexed { index, it -> if (it.id == event.user.id) (adapter as BaseAdapter<User, BaseViewHolder>).setData(index, event.user) }
                ListType.FEED_RECOMMEND -> (adapter as FeedAdapter).data.forEachIndexed { index, it -> if (it!!.user.id == event.user.id) { it.isFrame = index == 1; it.user = event.user; (adapter as FeedAdapter).setData(index, it) } }
                ListType.FEED_FOLLOW, ListType.FEED_NEAR, ListType.FEED_TOPIC -> (adapter as FeedAdapter2).data.forEachIndexed { index, it -> if (it.user.id == event.user.id) { it.user = event.user; (adapter as FeedAdapter2).setData(index, it) } }
                else -> {
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {

        /**
         * Leaving the -1 defaults makes contentId and topicId null in onFirstVisible. forResult is
         * stored as "return" for the topic adapter.
         */
        fun newInstance(type: ListType, id: Long = -1L, forResult: Boolean = false, topicId: Long = -1L) = Bundle().apply {
            putSerializable("data", type)
            putLong("content", id)
            putBoolean("return", forResult)
            putLong("topic", topicId)
        }.let { ListFragment().also { fragment -> fragment.arguments = it } }

        /**
         * Passed through the Bundle as a Serializable. The three groups decide which adapter,
         * filter and event handling each list gets.
         */
        enum class ListType {

            USER_RECOMMEND,
            USER_NEARBY,
            USER_FOCUS,

            FEED_RECOMMEND,
            FEED_FOLLOW,
            FEED_NEAR,
            FEED_TOPIC,

            TOPIC_ALL,
            TOPIC_FOLLOW
        }

    }
}
