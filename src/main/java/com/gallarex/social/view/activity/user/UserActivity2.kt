/*
 * Shows one user's profile page: header details, a follow and chat bar, and a paged list of that
 * user's feeds. The user in the intent is bound at once. Later copies from the presenter's
 * showUser or a matching UserUpdateEvent replace it, and refreshUserViews rebinds the info and
 * bottom views each time. Feeds are requested through loadFeeds with a page counter that load-more
 * advances, and showComments appends each page and decides whether paging continues. Feed clicks
 * need an active account and, for secret feeds, a passing membership check; EventBus subscribers
 * patch feed items or close the page.
 */
package com.gallarex.social.view.activity.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.feed.model.Feed
import app.feed.model.FeedUpdateEvent
import app.feed.model.UserBlockEvent
import app.feed.model.UserUpdateEvent
import app.feed.FeedFilter
import app.feed.Topic
import app.model.filter.User
import app.presenter.user.UserPresenter
import app.presenter.view.profile.CommentView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.LocationHolder
import com.gallarex.social.common.internal.MembershipChecker
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadMoreFooter
import com.gallarex.social.common.widget.RoundCornerTransform
import com.gallarex.social.view.activity.ChatActivity
import com.gallarex.social.view.activity.feed.FeedActivity
import com.gallarex.social.view.adapter.BaseAdapter
import com.gallarex.social.view.adapter.FeedAdapter2
import kotlinx.android.synthetic.main.activity_user_normal.*
import org.greenrobot.eventbus.Subscribe

class UserActivity2 : BaseActivity<CommentView, UserPresenter>(true), CommentView,
    BaseAdapter.OnItemActionListener {
    /**
     * Replaced by showUser and onUserUpdateEvent; the follow and chat click listeners read this
     * field when clicked, so they act on the latest copy.
     */
    private lateinit var user: User
    private lateinit var adapter: FeedAdapter2
    /**
     * Zero-based page index; it advances only from the load-more listener when the account is
     * active and is never reset.
     */
    private var page = 0
    private lateinit var filter: FeedFilter
    /**
     * Taken from the boolean extra "return"; when set, the chat button finishes this screen
     * instead of opening a chat.
     */
    private var returnMode = false

    override fun getLayoutId() = R.layout.activity_user_normal

    override fun createPresenter() = UserPresenter()

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun initView() {
        // The intent must carry a Parcelable user under "data"; the non-null assertion throws if
        // it is absent.
        this.user = intent.getParcelableExtra("data")!!
        returnMode = intent.getBooleanExtra("return", false)
        if (UserSession.isAccountActive()) {
            // A visit is recorded only when the account is active and the profile is someone
            // else's.
            if (!UserSession.isCurrentUser(this.user.id))
                this.getPresenter()?.recordVisit(this.user)
        }
        // With no item animator, the setData replacements made in onFeedUpdateEvent redraw without
        // a change animation.
        rv_normal.itemAnimator = null
        rv_normal.layoutManager = LinearLayoutManager(this)
        adapter = FeedAdapter2(false)
        adapter.setEmptyView(R.layout.layout_emptyview, rv_normal)
        adapter.setLoadMoreView(LoadMoreFooter())
        adapter.setKeyword("yes")
        // Limits every page request to this user's feeds; the same filter object is reused for all
        // pages.
        filter = FeedFilter(who = user.id)
        adapter.setOnLoadMoreListener({
            // An inactive account is sent to EntryActivity2 instead, and the page counter does not
            // move.
            if (UserSession.isAccountActive()) {
                this.page++
                adapter.setKeyword("yes")
                loadFeeds()
            } else {
                startActivity(Intent(this, EntryActivity2::class.java))
            }
        }, rv_normal)
        img_back.setOnClickListener {
            finish()
        }
        // Throws if the intent user has no nick.
        txt_title.text = user.nick!! + "的主页"
        img_more_user.setOnClickListener {
        }
        adapter.setListener(this)
        rv_normal.adapter = adapter
        // The user passed in the intent is shown at once. The presenter's result then replaces it
        // through showUser and rebinds the views.
        refreshUserViews()
        getPresenter()?.loadUserInfo(user.id)
        loadFeeds()

        txt_see_all.setOnClickListener {
            UserNewActivity.Companion.start(this, this.user)
        }

        Glide.with(this)
            .load(AppConfigStore.INSTANCE.getCdnUrl() + this.user.avatar.toString())
            .apply(RequestOptions.bitmapTransform(RoundCornerTransform(this, 20f, 20f)))
            .into(getUserIconImg)
        // Age, distance, VIP tag and avatar are bound once from the intent user; refreshUserViews
        // does not update them.
        txt_normal_age.text = ",${this.user.age}"
        // Distance is shown only when it is non-null and at least 1. For example, 0.5 hides the
        // view and 3 shows it.
        if (this.user.distance != null && !(this.user.distance!! < 1)) {
            txt_location_normal.text = "距你${this.user.distance}公里"
        } else {
            txt_location_normal.visibility = View.GONE
        }
        if (this.user.level > 0) {
            txt_normal_vip.visibility = View.VISIBLE
        } else {
            txt_normal_vip.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showComments(data: List<Feed>) {
        this.adapter.addData(data)
        // addData appends, so pages accumulate. A page of 12 items ends load-more for good, while
        // exactly 20 calls loadMoreComplete and allows the next request.
        if (data.size < 20) {
            this.adapter.loadMoreEnd()
        } else {
            this.adapter.loadMoreComplete()
        }
    }

    override fun onFeedMenuClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        // A secret feed whose owner fails the membership check ignores the click.
        if (feed.secret && !MembershipChecker.INSTANCE.checkAccess(feed.user.id))
            return
        // The author of the feed gets a delete item and anyone else a report item. The dialog
        // callback repeats the same check to dispatch.
        val resId = if (UserSession.isCurrentUser(feed.user.id)) R.string.text_delete else R.string.text_report
        val title = getString(resId)
        MaterialDialog.Builder(this).apply {
            items(title)
            itemsCallback { _, _, _, _ ->
                when {
                    UserSession.isCurrentUser(feed.user.id) -> deleteFeed(position, feed)
                    else -> reportFeed(position, feed)
                }
            }
            show()
        }
    }

    private fun loadFeeds() {
        val loc = LocationHolder.getLocation()
        // Without a usable location fix the presenter's default coordinates are used
        if (loc?.errorCode == 0) {
            getPresenter()?.getFeeds(
                page,
                0,
                filter,
                LocationHolder.getLocation()?.longitude ?: 120.19, LocationHolder.getLocation()?.latitude ?: 30.26)
        } else getPresenter()?.getFeeds(page, 0, filter)
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserInfo() {
        // The gender string decides the row: if it contains the checked text, the row shows income
        // with one icon, otherwise height with a "cm" suffix and another icon.
        if (user.gender.contains("男")) {
            user_account.setImageResource(R.mipmap.icon_shouru)
            txt_height.text = user.income
        } else {
            user_account.setImageResource(R.mipmap.icon_height_ps)
            txt_height.text = "${user.height}cm"
        }
        mNickText.text = user.nick
        txt_xingzuo.text = user.constellation
        txt_zhiye.text = user.occupation
        setImage(img_xingzuo, user.constellationIcon)
    }

    private fun setupBottom() {
        // On one's own profile both buttons are hidden, and the early return means no click
        // listeners are attached.
        if (this.user.id == UserSession.getUserId()) {
            tv_follow.hide()
            tv_chat.hide()
            return
        } else {
            tv_follow.show()
            tv_chat.show()
        }
        // Follow state is shown both as the selected flag and as the icon, so both are set
        // together.
        if (user.follow) {
            tv_follow.isSelected = true
            tv_follow.setImageResource(R.mipmap.icon_user_gz)
        } else {
            tv_follow.isSelected = false
            tv_follow.setImageResource(R.mipmap.icon_user_nogz)
        }
        tv_follow.setOnClickListener {
            if (!UserSession.isAccountActive()) {
                postSignAction()
            } else {
                getPresenter()?.toggleFollow(this, user)
            }
        }
        tv_chat.setOnClickListener {
            if (!UserSession.isAccountActive()) {
                postSignAction()
            } else if (returnMode) {
                finish()
            } else if (MembershipChecker.INSTANCE.isEnabled()) {
                ChatActivity.start(this, user)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUserViews() {
        // Called on first bind and after each user replacement, so both the info rows and the
        // bottom bar reflect the current user.
        bindUserInfo()
        this.setupBottom()
    }

    override fun onUserAvatarClick(position: Int, user: User) {
        BaseAdapter.OnItemActionListener.ActionListenerDefaults.onUserDefault(this, position, user)
    }

    override fun onUserVideoClick(position: Int, user: User) {
    }

    override fun onSayHiClick(position: Int, user: User) {
    }

    override fun onUserItemClick(position: Int, user: User) {
    }

    /**
     * Shows the throwable's message as a toast.
     */
    override fun showError(error: Throwable) {
        showToast(this, error.message)
    }

    override fun onFeedItemClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        if (feed.secret && !MembershipChecker.INSTANCE.checkAccess(feed.user.id))
            return
        // Same gating as the comment click; the only difference is the boolean passed to
        // FeedActivity, true here and false there.
        FeedActivity.start(this, feed, true)
    }

    override fun onFeedCommentClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        if (feed.secret && !MembershipChecker.INSTANCE.checkAccess(feed.user.id))
            return
        FeedActivity.start(this, feed, false)
    }

    override fun onFeedThumbClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        if (feed.secret && !MembershipChecker.INSTANCE.checkAccess(feed.user.id))
            return
        // The thumb click goes to the presenter's retractFeed once the same gating passes.
        getPresenter()?.retractFeed(this, feed)
    }

    override fun onFeedContentClick(position: Int, item: Feed) {

    }

    override fun onTopicItemClick(position: Int, topic: Topic, forceUpdate: Boolean) {

    }

    override fun onFollowClick(position: Int, item: Any) {

    }

    fun deleteFeed(position: Int, item: Any) {

    }

    fun reportFeed(position: Int, item: Any) {

    }

    @Subscribe
    fun onFeedUpdateEvent(event: FeedUpdateEvent) {
        try {
            // Every item whose id matches the event's feed is replaced in place at its index.
            adapter.data.forEachIndexed { i, data ->
                if (data.id == event.feed.id) {
                    adapter.setData(i, event.feed)
                }
            }
        } catch (e: Exception) {
        }
    }

    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        // Blocking the user this page shows closes the page.
        if (event.user.id == user.id) finish()
    }

    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        // Events for other users are ignored; a match replaces the stored user and rebinds through
        // refreshUserViews.
        if (event.user.id == user.id) {
            this.user = event.user
            refreshUserViews()
        }
    }

    /**
     * Receives the result of loadUserInfo requested in initView.
     */
    override fun showUser(user: User) {
        this.user = user
        refreshUserViews()
    }
}
