/*
 * Binds comment and like entries into swipeable rows. It hides the feed preview and action views
 * and shows the author's avatar, nick and age/location line. Clicks on the feed area and on the
 * delete entry go to the CommentListener with the row position and the comment.
 */
package com.gallarex.social.view.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import app.feed.model.Comment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.setImage
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class CommentAdapter(layoutResId: Int, private val mListener: CommentListener) :
    BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Comment) {
        // Header rows are subtracted, so the position indexes the adapter's data list.
        val position = helper.layoutPosition - headerLayoutCount
        helper.setGone(R.id.mMarginView, true)
        helper.setGone(R.id.mFeedView, false)
        helper.setGone(R.id.mActionLayout, false)
        helper.getView<View>(R.id.mUserLayout).background = null
        helper.setGone(R.id.mGuanzhuImage, false)
        helper.setGone(R.id.mMenuImage, false)
        setImage(helper.getView<ImageView>(R.id.mAvatarImage), item.user.avatar)
        helper.setText(R.id.mNickText, item.user.nick)
        helper.setText(R.id.mInfoText, "${item.user.age}岁/${item.user.province}${item.user.city}")
        // Type 0 is a like notification, every other type is a comment
        val content = if (item.type == 0) {
            SpannableString("#${item.user.nick}赞了你的动态")
        } else {
            SpannableString(if (item.to == null) item.content else "@${item.to!!.nick}${item.content}")
        }
        // The span end covers the leading marker plus the nick, so nick "Ann" gives 4 for "#Ann"
        // or "@Ann". With no reply target the end is 0 and nothing is coloured.
        val nickLength = if (item.type == 0) {
            item.user.nick!!.length + 1
        } else if (item.to == null) {
            0
        } else {
            item.to!!.nick!!.length + 1
        }
        content.setSpan(
            ForegroundColorSpan(mContext.resources.getColor(android.R.color.holo_blue_dark)),
            0,
            nickLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        helper.setText(R.id.mContentText, content)
        helper.getView<View>(R.id.mFeedLayout).onClick {
            mListener.onFeedClick(position, item)
        }
        // Swiping to reveal the delete menu is enabled only when UserSession.isCurrentUser returns
        // true for the comment author's id.
        helper.getView<SwipeMenuLayout>(R.id.mRootLayout).setSwipeEnable(UserSession.isCurrentUser(item.user.id))
        helper.getView<View>(R.id.mDeleteText).onClick {
            mListener.onDeleteClick(position, item)
        }
    }

    /**
     * Both callbacks receive the position computed when the row was bound, not at click time.
     */
    interface CommentListener {
        fun onFeedClick(position: Int, comment: Comment)
        fun onDeleteClick(position: Int, comment: Comment)
    }
}
