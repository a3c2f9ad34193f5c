/*
 * Shows one user's profile, first from the User passed in the launching intent, then pages that
 * user's feeds into a list with load-more. Setup calls the presenter for follow state, the full
 * user record and the first page. Results come back through showUser, showComments and showError.
 * mUser is the shared state: showUser and the EventBus handlers replace it, and refreshViews
 * re-binds only the nickname, occupation and bottom buttons. Every feed action needs an active
 * account, and secret feeds also need MembershipChecker.checkAccess on their author.
 */
package com.gallarex.social.view.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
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
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.util2.ClickThrottle
import com.gallarex.social.common.widget.LoadMoreFooter
import com.gallarex.social.common.widget.RoundCornerTransform
import com.gallarex.social.view.activity.ChatActivity
import com.gallarex.social.view.activity.ReportActivity
import com.gallarex.social.view.activity.feed.FeedActivity
import com.gallarex.social.view.adapter.BaseAdapter
import com.gallarex.social.view.adapter.FeedAdapter2
import com.gallarex.social.view.pop.MoreUserPop
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_user_grender.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Acts as both the presenter's view and the adapter's item listener, so presenter results and list
 * taps both arrive in this class.
 */
class UserActivity1 : BaseActivity<CommentView, UserPresenter>(true), CommentView, BaseAdapter.OnItemActionListener {


    /**
     * Set from the intent in initView before anything else reads it, then replaced whole by
     * showUser and onUserUpdateEvent.
     */
    private lateinit var mUser: User
    private lateinit var mAdapter: FeedAdapter2
    /**
     * Zero-based page index sent with every loadFeeds call; only the load-more listener increments
     * it and nothing resets it.
     */
    private var mPage = 0
    /**
     * Built once from the intent user's id, so later replacements of mUser do not change which
     * feeds are requested.
     */
    private lateinit var mFilter: FeedFilter

    override fun getLayoutId(): Int = R.layout.activity_user_grender

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun initView() {
        // The !! throws if the "data" extra is absent; start() in the companion always supplies
        // it.
        mUser = intent.getParcelableExtra<User>("data")!!
        val isReturn = intent.getBooleanExtra("return", false)
        // Follow state is queried only for a signed-in viewer looking at someone else's profile.
        if (UserSession.isAccountActive()) {
            if (!UserSession.isCurrentUser(mUser.id)) {
                presenter?.checkFollow(mUser)
            }
        }
        // With no item animator, the in-place replacements done by onFeedUpdateEvent redraw
        // without animation.
        rv_normal.itemAnimator = null
        rv_normal.layoutManager = LinearLayoutManager(this)
        mAdapter = FeedAdapter2(false)
        mAdapter.setEmptyView(R.layout.layout_emptyview, rv_normal)
        mAdapter.setLoadMoreView(LoadMoreFooter())
        mAdapter.setKeyword("yes")
        mFilter = FeedFilter(mUser.id)
        // A signed-out load-more opens the entry screen instead of fetching and leaves mPage
        // unchanged.
        mAdapter.setOnLoadMoreListener({
            if (!UserSession.isAccountActive()) {
                startActivity<EntryActivity2>()
                return@setOnLoadMoreListener
            }
            // The page advances before the request, so the first scroll to the end asks for page 1
            // after the initial page 0.
            mPage += 1
            mAdapter.setKeyword("yes")
            loadFeeds()
        }, rv_normal)
        img_back.onClick {
            finish()
        }
        // Throws if nick is null, whereas bindUserInfo later assigns nick without the assertion.
        txt_title.text = mUser.nick!!
        img_more_user.onClick {
            showMoreUserPop()
        }
        mAdapter.listener = this
        rv_normal.adapter = mAdapter
        // The fetched user reaches showUser, which refreshes only the nickname, occupation and
        // bottom bar; the header fields set below keep the intent's values.
        presenter?.fetchUser(mUser.id)
        loadFeeds()
        txt_see_all.onClick {
            UserNewActivity.Companion.start(this@UserActivity1, mUser)

        }
        // The avatar URL is the configured CDN base concatenated with the user's avatar path.
        Glide.with(this).load(AppConfigStore.INSTANCE.cdnUrl + mUser.avatar)
                .apply(RequestOptions.bitmapTransform(RoundCornerTransform(this, 20f, 20f)))
                .into(mAvatar)

        // Age and city are joined by a slash, so age 25 with city X shows as "25/X".
        txt_normal_age.setText("${mUser.age}/${mUser.city}")
        if (mUser.real) {
            img_zhenren.visibility = View.VISIBLE
        } else {
            img_zhenren.visibility = View.GONE
        }
        // An empty or null occupation falls back to a fixed text.
        if (TextUtils.isEmpty(mUser.occupation)) {
            tv_intro.setText("职业 自由职业者")
        } else {
            tv_intro.setText("职业 ${mUser.occupation}")
        }
        // Any line value containing "Offline" picks the first icon, and every other value picks
        // the second.
        if (mUser.line.contains("Offline")) {
            mIconOnline.setImageResource(R.mipmap.icon_sy_nhy)
        } else {
            mIconOnline.setImageResource(R.mipmap.icon_sy_hy)
        }
        // A positive level shows the svip badge and zero or below shows the vip badge, so exactly
        // one of the two is visible.
        if (mUser.level > 0) {
            img_sy_svip.visibility = View.VISIBLE
            img_sy_vip.visibility = View.GONE
        } else {
            img_sy_svip.visibility = View.GONE
            img_sy_vip.visibility = View.VISIBLE
        }

    }


    override fun createPresenter(): UserPresenter = UserPresenter()

    @SuppressLint("SetTextI18n")
    override fun showComments(data: MutableList<Feed>) {
        mAdapter.addData(data)
        // A page of fewer than 20 items ends load-more. A page of exactly 20 keeps it open, so a
        // final full page costs one more request, which then comes back short.
        if (data.size < 20) {
            //完成

            mAdapter.loadMoreEnd()
        } else {
            //完成
            mAdapter.loadMoreComplete()
        }
    }


    /**
     * Every request sends gift 0 and the filter built in initView, along with the current mPage.
     */
    private fun loadFeeds() {
        val loc = LocationHolder.location
        // The else branch runs only when a location exists and errorCode is 0. The fixed
        // coordinates there apply only if that location's fields are null. Otherwise no
        // coordinates are sent at all.
        if (loc == null || loc.errorCode != 0) {
            presenter?.loadFeeds(mPage, gift = 0, filter = mFilter)
        } else {
            // 取不到经纬度时使用默认坐标
            presenter?.loadFeeds(
                    mPage,
                    gift = 0,
                    filter = mFilter,
                    longitude = LocationHolder.location?.longitude ?: 120.19,
                    latitude = LocationHolder.location?.latitude ?: 30.26
            )
        }
    }

    /**
     * Presenter callback for fetchUser.
     */
    override fun showUser(user: User) {
        mUser = user
        refreshViews()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshViews() {
        bindUserInfo()
        setupBottom()
    }

    private fun setupBottom() {
        // On the viewer's own profile, follow and chat are both hidden.
        if (mUser.id == UserSession.userId) {
            tv_follow.hide()
            tv_chat.hide()
        } else {
            tv_follow.show()
            tv_chat.show()

            // A followed user shows the selected state with the unlike icon, and an unfollowed
            // user shows the like icon.
            if (mUser.follow) {
                tv_follow.isSelected = true
                tv_follow.setImageResource(R.mipmap.icon_sy_unlike)
            } else {
                tv_follow.isSelected = false
                tv_follow.setImageResource(R.mipmap.icon_sy_like)
            }
            // These listeners are set again on each refresh, replacing the earlier ones, and they
            // read mUser at click time.
            tv_follow.onClick {
                if (!UserSession.isAccountActive()) {
                    postSignAction()
                } else {
                    presenter?.toggleFollow(this@UserActivity1, mUser)
                }
            }
            tv_chat.onClick {
                if (!UserSession.isAccountActive()) {
                    postSignAction()
                } else {
                    // Chat opens only when membership is enabled; otherwise a signed-in tap does
                    // nothing here.
                    if (MembershipChecker.INSTANCE.isEnabled) {
                        ChatActivity.start(this@UserActivity1, mUser)
                    }
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserInfo() {
        txt_nick_bot.text = mUser.nick
        txt_zhiye.text = mUser.occupation
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message)
    }

    /**
     * A signed-out tap closes this screen. A signed-in tap opens chat with the tapped user unless
     * the throttle reports a rapid click.
     */
    override fun onUserAvatarClick(position: Int, user: User) {
        if (!UserSession.isAccountActive()) {
            finish()
        } else {
            if (!ClickThrottle.isRapidClick()) {
                //发消息
                ChatActivity.start(this, user)
            }
        }

    }

    /**
     * Opens the feed detail with true, while onFeedItemClick passes false. A secret feed opens
     * only if its author passes checkAccess.
     */
    override fun onFeedCommentClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        //动态
        if (feed.secret) {
            if (MembershipChecker.INSTANCE.checkAccess(feed.user.id)) {
                FeedActivity.start(this, feed, true)
            }
        } else {
            FeedActivity.start(this, feed, true)
        }
    }

    override fun onUserVideoClick(position: Int, user: User) {

    }

    override fun onFeedItemClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        //动态
        if (feed.secret) {
            if (MembershipChecker.INSTANCE.checkAccess(feed.user.id)) {
                FeedActivity.start(this, feed, false)
            }
        } else {
            FeedActivity.start(this, feed, false)
        }
    }

    /**
     * Same gating as the other feed taps, but the action runs through the presenter's feedAction.
     */
    override fun onFeedThumbClick(position: Int, feed: Feed) {

        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }
        //动态
        if (feed.secret) {
            if (MembershipChecker.INSTANCE.checkAccess(feed.user.id)) {
                presenter?.feedAction(this,feed)
            }
        } else {
            presenter?.feedAction(this,feed)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onFeedMenuClick(position: Int, feed: Feed) {
        if (!UserSession.isAccountActive()) {
            postSignAction()
            return
        }

        // Both branches build the same one-item dialog, and the only difference is that secret
        // feeds must pass checkAccess first. The item reads delete on the viewer's own feed and
        // report otherwise. Ownership is checked again when the item is chosen, which routes to
        // onDeleteFeed or onReportFeed.
        if (feed.secret) {
            if (MembershipChecker.INSTANCE.checkAccess(feed.user.id)) {
                val title = getString(
                        if (UserSession.isCurrentUser(feed.user.id))
                            R.string.text_delete
                        else
                            R.string.text_report
                )
                MaterialDialog.Builder(this).apply {
                    items(title)
                    itemsCallback { _, _, _, _ ->
                        if (UserSession.isCurrentUser(feed.user.id))
                            onDeleteFeed(position, feed)
                        else
                            onReportFeed(position, feed)

                    }
                }.show()
            }
        } else {
            val title = getString(
                    if (UserSession.isCurrentUser(feed.user.id))
                        R.string.text_delete
                    else
                        R.string.text_report
            )
            MaterialDialog.Builder(this).apply {
                items(title)
                itemsCallback { _, _, _, _ ->
                    if (UserSession.isCurrentUser(feed.user.id))
                        onDeleteFeed(position, feed)
                    else
                        onReportFeed(position, feed)

                }
            }.show()
        }
    }

    override fun onFollowClick(position: Int, item: Any) {

    }

    open fun onDeleteFeed(position: Int, item: Any) {

    }

    open fun onReportFeed(position: Int, item: Any) {

    }

    override fun onSayHiClick(position: Int, user: User) {

    }

    override fun onUserItemClick(position: Int, user: User) {

    }

    override fun onTopicItemClick(position: Int, topic: Topic, flag: Boolean) {

    }

    /**
     * The popup's block callback sends the session user id and this profile's id to the presenter.
     * Report opens ReportActivity with 0 and this profile's id, and like toggles follow through
     * the presenter.
     */
    private fun showMoreUserPop() {
        val pop = MoreUserPop(this, mUser)
        XPopup.Builder(this).asCustom(pop)
        pop.show()
        pop.setMoreCallBack(object : MoreUserPop.OnMoreUserListener {
            override fun onBlock() {
                presenter?.blockUser(this@UserActivity1, UserSession.userId, mUser.id)
            }

            override fun onReport() {
                ReportActivity.Launcher.start(this@UserActivity1, 0, mUser.id)
            }

            override fun onLike() {
                presenter?.toggleFollow(this@UserActivity1, mUser)
            }

        })
    }


    override fun onFeedContentClick(position: Int, item: Feed) {

    }

    /**
     * --------------------------------------------------------------------------------
     * @name: onFeedUpdateEvent
     * @description: 动态状态变更事件处理
     * @param [event]
     * @return: void
     * --------------------------------------------------------------------------------
     */
    @Subscribe
    fun onFeedUpdateEvent(event: FeedUpdateEvent) {
        try {
            // Replaces every adapter item whose id matches the event's feed. Any exception during
            // the loop is caught and discarded, so replacements already made are kept.
            mAdapter.data.forEachIndexed { index, feedObject ->
                if (feedObject.id == event.feed.id) {
                    mAdapter.setData(index, event.feed)
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * --------------------------------------------------------------------------------
     * @name: onUserBlockEvent
     * @description: 用户拉黑事件处理(拉黑此用户时,返回退出)
     * @param [event]
     * @return: void
     * --------------------------------------------------------------------------------
     */
    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        // Blocking the displayed user closes this screen; blocks of other users are ignored.
        if (event.user.id == mUser.id) {
            finish()
        }
    }

    /**
     * --------------------------------------------------------------------------------
     * @name: onUserUpdateEvent
     * @description: 用户信息更新事件处理
     * @param [event]
     * @return: void
     * --------------------------------------------------------------------------------
     */
    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        // Only updates for the displayed user replace mUser, followed by the same partial refresh
        // as showUser.
        if (event.user.id == mUser.id) {
            mUser = event.user
            refreshViews()
        }
    }

    companion object {
        /**
         * A null context makes this a no-op. result travels in the "return" extra next to the user
         * in "data".
         */
        fun start(context: Context?, user: User, result: Boolean) {
            context?.startActivity<UserActivity1>(
                    "data" to user,
                    "return" to result
            )
        }
    }


}
