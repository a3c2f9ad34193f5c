/*
 * The messages tab: a row of menu entries that open the interaction screens, plus a list of IM
 * conversations from ConversationPresenter. Each list item is a map holding one conversation and
 * the user on its other end; a tap marks the conversation read and opens ChatActivity with that
 * user, and a delete removes it through the presenter and from the list at once. Conversation
 * events from EventBus reload the list while the view exists.
 */
package com.gallarex.social.view.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.Event
import app.model.filter.User
import app.presenter.ConversationPresenter
import app.presenter.view.ConversationView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.activity.ChatActivity
import com.gallarex.social.view.activity.CommentActivity
import com.gallarex.social.view.activity.NotificationActivity
import com.gallarex.social.view.activity.SystemMsgActivity
import com.gallarex.social.view.activity.feed.FeedMsgActivity
import com.gallarex.social.view.activity.msg.LoveMeActivity
import com.gallarex.social.view.adapter.MessageAdapter
import com.tencent.imsdk.TIMConversation
import org.greenrobot.eventbus.Subscribe

/**
 * 消息标签：互动入口 + 私聊会话列表
 */
class MessageFragment : BaseFragment<ConversationView, ConversationPresenter>(true), ConversationView,
    MessageAdapter.MessageClickListener {

    /**
     * Built with the fragment and kept for its whole life; its rows use item_message.
     */
    private val adapter = MessageAdapter(R.layout.item_message)

    override fun getLayoutId() = R.layout.fragment_message

    override fun createPresenter() = ConversationPresenter()

    /**
     * Wiring and the first load happen the first time the tab is visible, not at view creation.
     */
    override fun onFirstVisible() {
        val root = requireView()
        root.findViewById<View>(R.id.mCommentMenu).setOnClickListener { startActivity(Intent(context, CommentActivity::class.java)) }
        root.findViewById<View>(R.id.mNotificationMenu).setOnClickListener { startActivity(Intent(context, NotificationActivity::class.java)) }
        root.findViewById<View>(R.id.mSystemMenu).setOnClickListener { SystemMsgActivity.launch(context) }
        root.findViewById<View>(R.id.mFeedMsgMenu).setOnClickListener { FeedMsgActivity.start(context) }
        root.findViewById<View>(R.id.mLoveMenu).setOnClickListener { LoveMeActivity.start(context) }
        root.findViewById<View>(R.id.mServiceMenu).setOnClickListener { presenter?.loadCustomerService() }
        // Marks every conversation read through the presenter; the list is not reloaded here.
        root.findViewById<View>(R.id.mReadAllMenu).setOnClickListener { presenter?.markAllConversationsRead() }
        val list = root.findViewById<RecyclerView>(R.id.mList)
        list.layoutManager = LinearLayoutManager(context)
        adapter.setListener(this)
        list.adapter = adapter
        presenter?.loadConversations()
    }

    override fun releaseView() {
    }

    override fun showConversations(list: List<Map<TIMConversation, User>>) {
        // Replaces the whole list with the new data.
        adapter.setNewData(list)
    }

    override fun showPeer(user: User) {
        ChatActivity.start(context, user)
    }

    override fun showError(e: Throwable) {
        showToast(context, e.message)
    }

    override fun onUserClick(position: Int, item: MutableMap<TIMConversation, User>?) {
        if (item == null) return
        // Only the first entry of the map is used; read state is set before the chat opens.
        presenter?.markConversationRead(item.keys.first())
        showPeer(item.values.first())
    }

    override fun onDeleteClick(position: Int, item: MutableMap<TIMConversation, User>?) {
        if (item == null) return
        presenter?.deleteConversation(item.keys.first())
        // The row goes at once, without waiting for the presenter's delete to finish.
        adapter.remove(position)
    }

    override fun onHiddenItem(position: Int, item: MutableMap<TIMConversation, User>?) {
    }

    @Subscribe
    fun onEvent(event: Event) {
        // 会话有变化（新消息、已读、删除）时重新加载
        if (ContactActionSwitchMap.`$EnumSwitchMapping$0`[event.type.ordinal] == 1 && view != null) {
            presenter?.loadConversations()
        }
    }
}
