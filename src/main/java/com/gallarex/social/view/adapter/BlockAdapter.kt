/*
 * Binds each User to a list row, showing or hiding parts of the row by the tab type given at
 * construction. convert works out the item's data position, fills in the avatar, nickname, badge
 * and info text, and sets the tab-specific extra text. It then passes clicks on the user area, the
 * follow button and the swipe delete button to ItemActionListener, with that position and the
 * item. On follower and visitor tabs the blur overlay reads UserSession.user, so a user must be
 * logged in before rows bind.
 */
package com.gallarex.social.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.filter.User
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.view.fragment.BlockListFragment
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

class BlockAdapter(layoutResId: Int, private val mListener: ItemActionListener, private val mType: BlockListFragment.Companion.TabType) :
    BaseQuickAdapter<User, BaseViewHolder>(layoutResId) {

    /**
     * Each bind sets new click listeners, and each listener holds the position and item as they
     * were at that bind.
     */
    override fun convert(helper: BaseViewHolder, item: User) {
        // 当前的Item索引
        val position = helper.layoutPosition - headerLayoutCount
        // 加载头像
        val avatarImage = helper.getView<ImageView>(R.id.mAvatarImage)
        setImage(avatarImage, item.avatar)
        // 设置模糊遮挡：第一项不遮挡，粉丝和访客按当前用户等级遮挡
        if (position != 0) {
            if (mType == BlockListFragment.Companion.TabType.FOLLOWER || mType == BlockListFragment.Companion.TabType.VISITOR) {
                // setGone's flag means visible, so the blur shows only when the current user's
                // level is 0; for any other level it is hidden.
                helper.setGone(R.id.mBlurview, UserSession.user!!.level == 0)
            } else {
                helper.setGone(R.id.mBlurview, false)
            }
        } else {
            helper.setGone(R.id.mBlurview, false)
        }
        // 设置昵称
        helper.setText(R.id.mNickText, item.nick)
        val nickText = helper.getView<TextView>(R.id.mNickText)
        if (!AppConfigStore.INSTANCE.isLoaded) {
            item.level
        }
        nickText.textColorResource = R.color.black
        // 设置认证
        if (item.level > 0) {
            // The badge is visible for any level above zero and hidden at zero or below.
            helper.setGone(R.id.mLevelImage, true)
        } else {
            helper.setGone(R.id.mLevelImage, false)
        }
        // 设置关注
        if (mType == BlockListFragment.Companion.TabType.FOLLOWING || mType == BlockListFragment.Companion.TabType.FOLLOWER) {
            // 设置文字
            helper.setText(R.id.mExtraText, if (item.follow) R.string.text_followed else R.string.text_followed_not)
            helper.setTextColor(R.id.mExtraText, mContext.resources.getColor(if (item.follow) android.R.color.white else R.color.accent))
            // 设置背景
            helper.setBackgroundRes(R.id.mExtraText, if (item.follow) R.drawable.ui_follow else R.drawable.ui_follow_not)
            // 设置监听
            helper.getView<View>(R.id.mExtraText).onClick {
                mListener.onFollowClick(position, item)
            }
        }
        // 设置访客
        if (mType == BlockListFragment.Companion.TabType.VISITOR) {
            // 设置文字
            helper.setText(R.id.mExtraText, item.visitTime?.let { formatTimeAgo(it) })
        }
        // 设置信息
        helper.setText(R.id.mInfoText, "${item.age}岁/${item.city}")

        // 监听用户点击
        helper.getView<View>(R.id.mUserLayout).onClick {
            mListener.onUserClick(position, item)
        }

        // 设置菜单和监听
        val rootLayout = helper.getView<SwipeMenuLayout>(R.id.mRootLayout)
        // 如果不是拉黑，则不支持菜单
        rootLayout.setSwipeEnable(mType == BlockListFragment.Companion.TabType.BLOCK)
        // 设置删除点击
        helper.getView<View>(R.id.mDeleteText).onClick {
            mListener.onDeleteClick(position, item)
        }
    }

    interface ItemActionListener {
        fun onUserClick(position: Int, item: User)
        fun onFollowClick(position: Int, item: User)
        fun onDeleteClick(position: Int, item: User)
    }
}
