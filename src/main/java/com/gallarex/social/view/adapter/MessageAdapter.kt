package com.gallarex.social.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import app.model.filter.User
import com.gallarex.social.R
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Items are single-entry maps from a conversation to its User, held as Any.
 */
class MessageAdapter(layout: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layout) {
    fun setListener(listener: MessageClickListener) {
        this.listener = listener
    }

    private var listener: MessageClickListener? = null

    private fun bindMessageInfo(
        holder: BaseViewHolder,
        unreadCount: Int,
        message: TIMMessage?,
    ) {
        // Only the first element of the latest message sets the preview text.
        val infoText = when (message?.getElement(0)?.type) {
            // A matched type means message and element 0 exist.
            TIMElemType.Text -> (message!!.getElement(0) as TIMTextElem).text
            TIMElemType.Image -> mContext.getString(R.string.text_message_type_image)
            TIMElemType.Sound -> mContext.getString(R.string.text_message_type_voice)
            else -> mContext.getString(R.string.text_message_type_unknown)
        }
        // Without a message, the preview is hidden rather than showing the unknown-type text.
        holder.setGone(R.id.mInfoText, message != null)
        holder.setText(R.id.mInfoText, infoText)
        // The timestamp is in seconds and formatTimeAgo takes milliseconds, e.g. 60 becomes 60000.
        // A missing message gives 0.
        holder.setText(R.id.mExtraText, formatTimeAgo((message?.timestamp() ?: 0L) * 1000L))
        holder.setGone(R.id.mUnreadText, unreadCount != 0)
        // Example: 99 shows "99", and 100 or more shows "…".
        holder.setText(R.id.mUnreadText, if (unreadCount < 100) unreadCount.toString() else "…")
    }

    private fun bindUserInfo(holder: BaseViewHolder, user: User) {
        val avatarView = holder.getView<ImageView>(R.id.mAvatarImage)
        setImage(avatarView, user.avatar)

        holder.setText(R.id.mNickText, user.nick)
        holder.setGone(R.id.mLevelImage, user.level > 0)
    }

    override fun convert(holder: BaseViewHolder, o: Any) {
        // Only the Map type is checked at runtime. Key and value types are unchecked.
        convert(holder, o as MutableMap<TIMConversation, User>)
    }

    protected fun convert(helper: BaseViewHolder, item: MutableMap<TIMConversation, User>) {
        // Only the first entry is used. An empty map throws NoSuchElementException.
        val user = item.values.first()
        val conversation = item.keys.first()
        val conversationExt = TIMConversationExt(conversation)
        val position = helper.layoutPosition - headerLayoutCount
        // 隐藏 id 为 9999 的会话
        if (user.id == 9999L) {
            // The row is also sized 0x0 so it takes no space in the list.
            val lp = helper.itemView.layoutParams
            helper.itemView.visibility = View.GONE
            lp.height = 0
            lp.width = 0
            helper.itemView.layoutParams = lp
            // Fires on every bind of this row, not just once.
            listener?.onHiddenItem(position, item)
        } else {
            // A row that showed the hidden conversation before is shown again at full size.
            val lp = helper.itemView.layoutParams
            helper.itemView.visibility = View.VISIBLE
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            helper.itemView.layoutParams = lp
        }
        bindUserInfo(helper, user)

        // The latest local message is loaded asynchronously. On error, the message fields keep
        // their previous values. The row notes its item, so that an answer arriving after the row
        // was rebound to another conversation leaves it alone.
        helper.itemView.setTag(R.id.mRootLayout, item)
        conversationExt.getLocalMessage(1, null, object : TIMValueCallBack<List<TIMMessage?>> {
            override fun onError(code: Int, desc: String) {
            }

            override fun onSuccess(messages: List<TIMMessage?>) {
                if (helper.itemView.getTag(R.id.mRootLayout) !== item) return
                bindMessageInfo(helper, conversationExt.unreadMessageNum.toInt(), if (messages.isEmpty()) null else messages[0])
            }
        })

        helper.getView<SwipeMenuLayout>(R.id.mRootLayout).isSwipeEnable = true
        helper.getView<View>(R.id.mDeleteText).onClick { listener?.onDeleteClick(position, item) }
        helper.getView<View>(R.id.mUserLayout).onClick { listener?.onUserClick(position, item) }
    }

    interface MessageClickListener {
        fun onUserClick(position: Int, item: MutableMap<TIMConversation, User>?)
        fun onDeleteClick(position: Int, item: MutableMap<TIMConversation, User>?)
        fun onHiddenItem(position: Int, item: MutableMap<TIMConversation, User>?)
    }
}
