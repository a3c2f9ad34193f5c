/*
 * Shows one feed post with its comment thread: a header view holding the author and the post is
 * inflated and placed above a paged comment list. initView reads the Feed from the intent, binds
 * the header through setupUser and setupFeed, then asks the presenter for comment page 0; results
 * come back through showFeeds or showError. The fields page and replyTarget are shared state: page
 * tracks the last requested comment page across refresh and load-more, and replyTarget carries a
 * tapped comment's author from onFeedClick to onActivityResult. EventBus handlers rebind or close
 * the screen when the same feed or user changes elsewhere.
 */
package com.gallarex.social.view.activity.feed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.MembershipChecker
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show2
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.FeedView
import com.gallarex.social.common.widget.LoadMoreFooter
import com.gallarex.social.view.activity.ChatActivity
import com.gallarex.social.view.activity.ExploreImageActivity
import com.gallarex.social.view.activity.ReportActivity
import com.gallarex.social.view.activity.TextEditorActivity
import com.gallarex.social.view.activity.user.UserActivity1
import com.gallarex.social.view.activity.user.VipActivity
import com.gallarex.social.view.adapter.CommentAdapter
import com.gallarex.social.view.pop.MorePop
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import com.ruffian.library.widget.RTextView

import app.feed.model.Comment
import app.feed.model.Feed
import app.feed.model.FeedDeleteEvent
import app.feed.model.FeedUpdateEvent
import app.feed.model.UserBlockEvent
import app.feed.model.UserUpdateEvent
import app.feed.FeedLikeDto
import app.model.filter.User
import app.feed.presenter.FeedPresenter
import app.feed.presenter.FeedPresenter2
import app.presenter.view.map.LikeListView

import kotlinx.android.synthetic.main.activity_feed.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import java.util.Random

/**
 * Serves as the presenter's view, as the FeedView listener for media taps and as the
 * CommentAdapter listener for comment taps.
 */
class FeedActivity : BaseActivity<LikeListView, FeedPresenter>(true), LikeListView,
    FeedView.ItemClickListener, CommentAdapter.CommentListener {

    companion object{
        /**
         * A null context starts nothing, since the call goes through ?.
         */
        fun start(context: Context?, feed: Feed, openInput: Boolean) {
            // The keys "data" and "content" are read back in initView, and "content" opens the
            // comment editor right away.
            context?.startActivity<FeedActivity>("data" to feed, "content" to openInput)
        }
    }

    /**
     * Inflated in initView and handed to the adapter as its header; every lookup in setupFeed and
     * setupUser searches inside it.
     */
    private lateinit var mHeader: View
    private lateinit var mFeed: Feed


    private lateinit var mUser: User

    private val commentAdapter = CommentAdapter(R.layout.item_comment, this)
    /**
     * Zero-based index of the last comment page requested; reset to 0 on refresh, raised on
     * load-more and lowered again in showError.
     */
    private var page = 0
    /**
     * Author being replied to; set in onFeedClick, sent with the next posted comment, then
     * cleared.
     */
    private var replyTarget: User? = null

    // header =========
    private fun setupFeed() {
        // Binds the whole post part of the header from mFeed and reattaches its click listeners,
        // so it can run again whenever onFeedUpdateEvent replaces mFeed.
        mHeader.findViewById<TextView>(R.id.mContentText)!!.text = mFeed.content
        mHeader.findViewById<TextView>(R.id.mContentText)!!.visibility =
            if (mFeed.content.isNullOrBlank()) View.GONE else View.VISIBLE
        // flag handed to the media view for secret feeds of other users
        val lockSecret = mFeed.secret && !UserSession.isCurrentUser(mUser.id) && !UserSession.hasLevel()
        mHeader.findViewById<FeedView>(R.id.mFeedView)!!.setItemClickListener(this)
        mHeader.findViewById<FeedView>(R.id.mFeedView)!!.bindImages(mFeed.medium, lockSecret)
        mHeader.findViewById<TextView>(R.id.mInfoText)!!.text = formatTimeAgo(mFeed.createTime)
        mHeader.findViewById<TextView>(R.id.mCommentText)!!.text = mFeed.commentCount.toString()
        mHeader.findViewById<TextView>(R.id.mThumbText)!!.text = mFeed.thumbCount.toString()
        // Like count color and icon both follow mFeed.thumb, so a liked post gets R.color.fc2c58
        // and icon_dianzan.
        mHeader.findViewById<TextView>(R.id.mThumbText)!!.textColor =
            if (mFeed.thumb) R.color.fc2c58 else R.color.text
        mHeader.findViewById<ImageView>(R.id.mThumbImage)!!.setImageResource(
            if (mFeed.thumb) R.mipmap.icon_dianzan else R.mipmap.icon_nodianzan
        )
        mHeader.findViewById<LinearLayout>(R.id.mCommentLayout)!!.onClick {
            openCommentEditor(null)
        }
        mHeader.findViewById<LinearLayout>(R.id.mThumbLayout)!!.onClick {
            presenter?.toggleThumb(this@FeedActivity, mFeed)
        }

        // 聊天
        mHeader.findViewById<LinearLayout>(R.id.mMenuLayout)!!.onClick {
            ChatActivity.start(this@FeedActivity, mUser)
        }
        // 菜单
        mHeader.findViewById<ImageView>(R.id.mMenuImage)!!.onClick {
            showMorePopup()
        }

        // 关注
        if (mUser.follow) {
            // A followed author gets an invisible follow icon; because initView calls setupFeed
            // after setupUser, this visibility replaces the GONE set in setupUser.
            mHeader.findViewById<ImageView>(R.id.mGuanzhuImage)!!.visibility = View.INVISIBLE
        } else {
            mHeader.findViewById<ImageView>(R.id.mGuanzhuImage)!!.setImageResource(R.mipmap.guanzhu)
            mHeader.findViewById<ImageView>(R.id.mGuanzhuImage)!!.visibility = View.VISIBLE
        }
        // When both run from initView, this listener is set after the one in setupUser, while
        // onUserUpdateEvent reruns only setupUser.
        mHeader.findViewById<ImageView>(R.id.mGuanzhuImage)!!.onClick {
            presenter?.toggleFollow(this@FeedActivity, mUser)
        }
    }

    //comment =========
    private fun setupCommentList() {
        val itemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@FeedActivity, R.drawable.ui_divider)!!)
        }
        mList.addItemDecoration(itemDecoration)
        mList.itemAnimator = null
        mList.layoutManager = LinearLayoutManager(this)
        mList.adapter = commentAdapter
        // The header is a row of the same list, so it scrolls together with the comments.
        commentAdapter.addHeaderView(mHeader)
        commentAdapter.setLoadMoreView(LoadMoreFooter())

        commentAdapter.setOnLoadMoreListener({
            // page is raised before the request, so showFeeds sees a page above 0 and appends;
            // after page 0 loads, reaching the end asks for page 1.
            page ++
            presenter?.loadComments(page, mFeed)
        }, mList)
    }


    //user header =========
    @SuppressLint("SetTextI18n")
    private fun setupUser() {
        // Binds the author's avatar, nickname and badge; onUserUpdateEvent reruns this when the
        // author changes.
        setImage(mHeader.findViewById<RoundedImageView>(R.id.mAvatarImage)!!, mUser.avatar)
        mHeader.findViewById<TextView>(R.id.mNickText)!!.text = mUser.nick
        // The badge shows only when the config is loaded and the level is nonzero; level 0 or an
        // unloaded config hides it.
        if (AppConfigStore.INSTANCE.isLoaded() && mUser.level != 0) {
            show2(mHeader.findViewById<RTextView>(R.id.tv_vip)!!)
        } else {
            hide(mHeader.findViewById<RTextView>(R.id.tv_vip)!!)
        }
        mHeader.findViewById<ImageView>(R.id.mGuanzhuImage)!!.visibility = View.GONE
        mHeader.findViewById<ImageView>(R.id.mGuanzhuImage)!!.onClick {
            // For a followed author, an inactive account goes to postSignAction, an active one
            // opens chat only while MembershipChecker is enabled, and otherwise the tap does
            // nothing; an unfollowed author is followed through the presenter.
            if (mUser.follow) {
                if (!UserSession.isAccountActive()) {
                    postSignAction()
                } else if (MembershipChecker.INSTANCE.isEnabled()) {
                    ChatActivity.start(this@FeedActivity, mUser)
                }
            }else{
                presenter?.toggleFollow(this@FeedActivity, mUser)
            }
        }
        mHeader.findViewById<View>(R.id.mUserLayout)!!
            .onClick {
                // The profile opens only when the session user's gender differs from the author's;
                // equal genders make the tap do nothing.
                if (UserSession.gender != mUser.gender) {
                    UserActivity1.start(this@FeedActivity, mUser, false)
                }
            }
    }

    // more pop
    private fun showMorePopup() {
        // isMine comes from the feed's author and decides both which menu MorePop builds and what
        // onDelete does.
        val isMine = UserSession.isCurrentUser(mFeed.user.id)
        val menuPopup = MorePop(this, isMine)
        XPopup.Builder(this)
            .asCustom(menuPopup)
        menuPopup.show()
        menuPopup.setMoreCallBack(object : MorePop.OnMoreListener{
            override fun onBlock() {
                // Blocking needs a level; without one VipActivity opens instead.
                if (UserSession.hasLevel()) {
                    presenter?.blockUser(UserSession.userId, mFeed.user.id)
                }else{
                    startActivity<VipActivity>()
                }
            }

            override fun onDelete() {
               // An inactive account just closes the page; the user's own post needs confirmation
               // before FeedPresenter2 deletes it; any other post opens ReportActivity with
               // mFeed.id.
               if (!UserSession.isAccountActive()){
                   finish()
               }else if (isMine){
                   // 自己的动态：确认后删除（FeedDeleteEvent 关闭本页）
                   MaterialDialog.Builder(this@FeedActivity)
                       .content(R.string.text_delete_hint)
                       .negativeText(R.string.text_cancel)
                       .positiveText(R.string.text_confirm)
                       .onPositive { _, _ -> FeedPresenter2().deleteFeed(this@FeedActivity, mFeed) }
                       .show()
               }else{
                   ReportActivity.start(this@FeedActivity, 1, mFeed.id)
               }
            }

        })
    }
    /**
     * Request code 1949 is matched again in onActivityResult; a null hint falls back to the
     * text_comment string.
     */
    private fun openCommentEditor(hint: String?) {
        TextEditorActivity
            .start(this, 1949, R.string.title_publish_comment, null, 2, 100, hint ?: getString(R.string.text_comment))
    }
    override fun onFeedClick(position: Int, comment: Comment) {
        // Tapping one's own comment clears replyTarget and opens nothing; tapping another user's
        // comment makes that user the reply target and opens the editor with "@" plus their nick
        // as hint.
        if (UserSession.isCurrentUser(comment.user.id)) {
            replyTarget = null
        }else{
            replyTarget = comment.user
            openCommentEditor("@${comment.user.nick}")
        }
    }

    override fun onDeleteClick(position: Int, comment: Comment) {
        // The row is removed at once, before the presenter call, with no wait for its outcome.
        commentAdapter.remove(position)
        presenter?.deleteComment(this, mFeed, comment)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feed
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        // mHeader and mFeed are lateinit and must be set here before the setup calls read them;
        // the !! throws if "data" is missing.
        mHeader = LayoutInflater.from(this).inflate(R.layout.item_old_feed, null, false)
        mFeed = intent.getParcelableExtra("data")!!
        mUser = mFeed.user

        mBackImage.onClick {
            onBackPressed()
        }

        setupUser()
        setupFeed()
        setupCommentList()

        // The spinner shows during the first load; showFeeds or showError turns it off.
        mRefresh.isRefreshing = true
        mRefresh.setOnRefreshListener {
            // Refresh returns to page 0, so showFeeds replaces the list instead of appending.
            page = 0
            presenter?.loadComments(page, mFeed)
        }

        presenter?.loadComments(page, mFeed)

        if (intent.getBooleanExtra("content", false)) {
            openCommentEditor(null)
        }
    }

    override fun onItemClick(position: Int, data: List<String>) {
        // Opens the image viewer at the tapped index within the post's image list.
        ExploreImageActivity.start(this, 2, data, position)
    }

    override fun showFeeds(comments: List<Comment>) {
        // Page 0 replaces the list and higher pages append; an empty result ends load-more, so the
        // footer stops asking for more pages.
        if (page == 0) {
            commentAdapter.setNewData(comments)
        } else {
            commentAdapter.addData(comments)
        }
        if (comments.isEmpty()) {
            commentAdapter.loadMoreEnd()
        } else {
            commentAdapter.loadMoreComplete()
        }
        mRefresh.isRefreshing = false
    }

    override fun showError(error: Throwable) {
        // page steps back one on failure, e.g. 3 to 2, so the next load-more raises it to 3 again;
        // page 0 stays 0.
        showToast(this, error.message ?: "")
        // Marks the load-more footer as failed; a tap on it asks for the failed page again.
        if (page > 0) page--
        commentAdapter.loadMoreFail()
        mRefresh.isRefreshing = false
    }

    // presenter =========
    override fun createPresenter(): FeedPresenter {
        return FeedPresenter()
    }
        // like view
    override fun showLikes(likeList: List<FeedLikeDto>) {
        // Delegates to the default behavior supplied by LikeListView.
        LikeListView.LikeListViewDefaults.showLikesDefault(this, likeList)
    }


    // result
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results from the comment editor, request 1949, with RESULT_OK are handled.
        if (requestCode == 1949 && resultCode == Activity.RESULT_OK) {
            val content = intent!!.getStringExtra("content")
            // The comment is built locally with a random id, the current time, the session user
            // and replyTarget, and is shown at the end of the list right away.
            val comment = Comment(
                Random().nextLong(),
                content,
                UserSession.user!!,
                replyTarget,
                mFeed,
                System.currentTimeMillis(),
                1
            )
            commentAdapter.addData(commentAdapter.data.size, comment)
            // The row is added even when content is null, but only non-null text goes to the
            // presenter.
            if (content != null) {
                presenter?.addComment(this, mFeed, content, replyTarget?.id)
            }
            // Cleared so the next comment is not a reply unless another comment is tapped first.
            replyTarget = null
        }
    }

    // eventbus =========

    @Subscribe
    fun onFeedDeleteEvent(event: FeedDeleteEvent) {
        // Events for other feeds are ignored; deletion of this one closes the page, which is how
        // the confirm dialog in onDelete ends.
        if (event.feed.id == mFeed.id) {
            finish()
        }
    }

    @Subscribe
    fun onFeedUpdateEvent(event: FeedUpdateEvent) {
        // Replaces mFeed with the event's copy and rebinds the header; the comment list is left as
        // it is.
        if (event.feed.id == mFeed.id) {
            mFeed = event.feed
            setupFeed()
        }
    }

    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        // Closes the page once this post's author is blocked; blocks of other users are ignored.
        if (event.user.id == mUser.id) {
            finish()
        }
    }

    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        // Only setupUser reruns, so the author part refreshes and setupUser sets the follow icon
        // to GONE again.
        if (event.user.id == mUser.id) {
            mUser = event.user
            setupUser()
        }
    }
}
