/*
 * Shows feed notifications in a two-tab pager and clears the unread count of IM conversations
 * whose peer equals the configured feed-information peer. initView first marks those conversations
 * read, then fills the fragment list, then gives the pager adapter an array copy of it, so the
 * fragments must exist before the adapter is built. Each conversation marked read posts a
 * contact-update event. Clicking a comment opens its feed, and errors show as a toast. On destroy
 * the presenter marks the configured comment peer as read.
 */
package com.gallarex.social.view.activity.feed

import android.content.Context
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.adapter.CommentAdapter
import com.gallarex.social.view.adapter.FragmentTabAdapter
import com.gallarex.social.view.fragment.MineFeedCommentedFragment
import com.gallarex.social.view.fragment.MineFeedLikedFragment
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import app.feed.model.Comment
import app.feed.model.Event
import app.presenter.MessageListPresenter
import app.presenter.view.FeedSummaryView
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.activity_feedmsg.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class FeedMsgActivity : BaseActivity<FeedSummaryView, MessageListPresenter>(false), FeedSummaryView,
        CommentAdapter.CommentListener {

    companion object {

        /**
         * A null context does nothing, because the launch sits behind a safe call.
         */
        fun start(context: Context?) {
            context?.startActivity<FeedMsgActivity>()
        }
    }

    /**
     * Filled only by initFragments and then copied into an array for the pager, so fragments added
     * after initView never reach the pager.
     */
    private val fragments = arrayListOf<Fragment>()

    override fun onFeedClick(position: Int, comment: Comment) {
        // Opens the comment's feed with the input closed; the position argument is not used.
        FeedActivity.start(this, comment.feed,
                openInput = false)
    }

    override fun onDeleteClick(position: Int, comment: Comment) {
    }

    override fun getLayoutId(): Int = R.layout.activity_feedmsg

    override fun initView() {
        // 将与 feed消息 通知相关会话未读计数置空
        markConversationsRead()

        // Must run before the adapter is built below, because toTypedArray copies the list at that
        // moment. The add order gives the tab order: commented first, liked second, matching the
        // two titles.
        initFragments()
        initClick()

        // 初始化 ViewPager
        mPager.adapter = FragmentTabAdapter(supportFragmentManager, fragments.toTypedArray(),
                arrayListOf("提醒","获赞"))
        mPager.scrollable = true

        // 初始化 TabLayout
        mTabLayout.setupWithViewPager(mPager)
    }

    private fun initFragments() {
        fragments.add(MineFeedCommentedFragment())
        fragments.add(MineFeedLikedFragment())
    }

    private fun initClick() {
        title_left.onClick { finish() }
    }

    override fun showSummaries(comments: List<Comment>) {
    }

    override fun createPresenter(): MessageListPresenter = MessageListPresenter()

    override fun showError(error: Throwable) {
        // A null message shows an empty toast.
        showToast(this, error.message ?: "")
    }

    /**
     * 置空与 feed通知相关会话未读计数
     */
    private fun markConversationsRead() {
        // The non-null assertion throws if no config is stored, while onDestroy accepts a null
        // config.
        val im = AppConfigStore.INSTANCE.readConfig()!!.im
        val conversationList = TIMManagerExt.getInstance().conversationList
        // Only conversations with the configured feed peer are touched; if none match, nothing is
        // marked and no event is posted.
        val feedConversations = conversationList.filter { it.peer == im.feed_infomation }

        feedConversations.forEach {
            val conversationExt = TIMConversationExt(it)
            // Each conversation gets its own callback, and the result arrives asynchronously,
            // possibly after this method returns.
            conversationExt.setReadMessage(null, ContactUpdateCallback())
        }
    }

    private class ContactUpdateCallback : TIMCallBack {

        override fun onError(code: Int, desc: String?) {
        }

        override fun onSuccess() {
            // Posted once for each conversation marked successfully, so several matches post
            // several events.
            EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_CONTACT_UPDATE)
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy while the presenter still exists; a missing config passes
        // null to markRead.
        presenter?.let {
            val im = AppConfigStore.INSTANCE.readConfig()?.im
            it.markRead(im?.comment)
        }
        super.onDestroy()
    }

}
