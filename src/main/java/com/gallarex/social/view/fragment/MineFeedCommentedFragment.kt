/*
 * Shows a paged list of comments left on the current user's feeds and lets the user reply to them
 * in place. onFirstVisible builds the adapter, wires the listeners and asks FeedPresenter for page
 * 0, and the presenter answers through showFeeds or showError. Tapping reply on a row stores the
 * feed and the commenter id in currentFeed and replyId, opens the input bar and shows the
 * keyboard. tv_send then hands that stored target to addComment. Comments written by the current
 * user go into the adapter's selfComments and are not shown as rows.
 */
package com.gallarex.social.view.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.feed.FeedLikeDto
import app.feed.model.Comment
import app.feed.model.Feed
import app.feed.presenter.FeedPresenter
import app.presenter.view.map.LikeListView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.VerticalSpaceItemDecoration
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.hideKeyboard
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showKeyboard
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.activity.feed.FeedActivity
import com.gallarex.social.view.activity.user.UserActivity1
import kotlinx.android.synthetic.main.fragment_minetweetcommented.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 我的动态收到的评论列表，可直接回复
 */
class MineFeedCommentedFragment : BaseFragment<LikeListView, FeedPresenter>(false), LikeListView {
    class MyTweetCommentedAdapter :
        BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_minetweetcommented) {
        /**
         * Filled by showFeeds with the current user's own comments; convert never reads it.
         */
        val selfComments = arrayListOf<Comment>()
        override fun convert(helper: BaseViewHolder, item: Comment) {
            helper.getView<ImageView>(R.id.iv_avatar).apply {
                setImage(this, item.user.avatar, true)

                onClick {
                    if (item.user.gender == "男") {
                        UserActivity1.start(context, item.user, false)
                    } else {
                        UserActivity1.start(context, item.user, false)
                    }
                }

            }
            helper.getView<ImageView>(R.id.iv_cover).apply {
                // The cover is the feed's first medium, so an empty medium list makes this index
                // throw.
                setImage(this, item.feed.medium[0], true)
                onClick {
                    FeedActivity.start(context, item.feed, false)
                }
            }
            helper.getView<TextView>(R.id.tv_content).apply {
                text = item.content
                onClick {
                    FeedActivity.start(context, item.feed, false)
                }
            }

            helper.getView<TextView>(R.id.tv_name).apply {
                // A null to marks a direct comment on the feed; otherwise the row is a reply to
                // one of the user's own comments.
                if (item.to ==null){
                    text = "${item.user.nick} 评论了你的动态"
                }else {
                    text = "${item.user.nick} 回复了你的"
                }

                onClick {
                    FeedActivity.start(context, item.feed, false)
                }
            }
            helper.getView<TextView>(R.id.tv_time).apply {
                text = formatTimeAgo(item.createTime)
            }

            helper.getView<View>(R.id.tv_reply).apply {
                onClick {
                    // The commenter's user id becomes replyId, so the message sent next replies to
                    // that user under this feed.
                    listener?.onReply(item.feed, item.user.id)
                }
            }
        }



        interface OnReplyListener {
            fun onReply(feed: Feed,replyId:Long)
        }

        /**
         * Set from onFirstVisible; while it is null, reply taps do nothing.
         */
        private var listener: OnReplyListener? = null

        fun setOnReplyListener(listener: OnReplyListener) {
            this.listener = listener
        }
    }

    override fun createPresenter(): FeedPresenter {
        return FeedPresenter()
    }

    override fun getLayoutId() = R.layout.fragment_minetweetcommented

    override fun releaseView() {}

    override fun showLikes(likeList: List<FeedLikeDto>) = LikeListView.LikeListViewDefaults.showLikesDefault(this, likeList)

    /**
     * Created in onFirstVisible, so a showFeeds or showError call before that throws.
     */
    lateinit var mAdapter: MyTweetCommentedAdapter
    /**
     * The session user is read once, when the fragment is constructed.
     */
    private val currentUser = UserSession.user
    /**
     * Index of the last requested page: it goes up before each load-more request and down again on
     * failure.
     */
    private var page = 0

    private var currentFeed:Feed?=null
    /**
     * Stays -1 until a reply row is tapped.
     */
    private var replyId=-1L

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in initListener.
        KeyboardUtils.unregisterSoftInputChangedListener(activity!!.window)
    }

    fun initListener() {
        KeyboardUtils.registerSoftInputChangedListener(activity!!) { height ->
            if (height == 0) {
                hide(conlayout)
            }
        }

        edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text such as "  " keeps send disabled.
                tv_send.isEnabled = s.toString().trim().isNotEmpty()
            }
        })

        tv_send.onClick {
            LogUtils.e(currentFeed == null)

            // Without a tapped reply target, the tap sends nothing.
            currentFeed ?: return@onClick

            presenter?.run {
                addComment(requireContext(), currentFeed!!, edittext.text.toString().trim(),replyId)
            }
            // The input is cleared without waiting for the presenter's result; the empty text also
            // disables tv_send through the watcher.
            edittext.setText("")
            hideKeyboard(edittext)
        }
    }

    override fun showFeeds(comments: List<Comment>) {
        val otherComments = arrayListOf<Comment>()
        // With no session user, currentUser?.id is null, so every comment lands in otherComments.
        comments.forEach { f ->
            if (f.user.id == currentUser?.id) {
                mAdapter.selfComments.add(f)
            } else {
                otherComments.add(f)
            }
        }

        mAdapter.addData(otherComments)

        // A page is taken as 20 items, counted before the split. A page of 13 ends paging, while a
        // full page of 20 of the user's own comments still allows another request.
        if (comments.size < 20) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }

    }

    override fun showError(error: Throwable) {
        // A failed page is asked for again when the footer is tapped.
        showToast(this, error.message)
        // The guard keeps page from dropping below 0 when the first load fails.
        if (page > 0) page--
        mAdapter.loadMoreFail()
    }

    override fun onFirstVisible() {
        setImage(iv_avatar, currentUser?.avatar)
        mAdapter = MyTweetCommentedAdapter()

        mAdapter.setOnReplyListener(object :MyTweetCommentedAdapter.OnReplyListener{
            override fun onReply(feed: Feed,replyId:Long) {
                currentFeed=feed
                this@MineFeedCommentedFragment.replyId=replyId
                conlayout.show()
                showKeyboard(edittext)
            }
        })
        initListener()
        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.addItemDecoration(
            VerticalSpaceItemDecoration(
                SizeUtils.dp2px(12.0f),
                SizeUtils.dp2px(12.0f)
            )
        )

        // If page 2 fails, showError resets page to 1, so the next load-more asks for page 2
        // again.
        mAdapter.setOnLoadMoreListener({
            page++
            presenter?.loadFeeds(page)

        }, recyclerview)
        recyclerview.adapter = mAdapter

        // The first request, for page 0; its result arrives in showFeeds.
        presenter?.loadFeeds(page)

    }
}
