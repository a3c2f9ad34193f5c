/*
 * Binds SettingItem rows whose shown data all comes from the wrapped item.user, laid out by the
 * Type given at construction. convert takes the header-adjusted index once and hands it, with
 * item.user rather than the SettingItem, to each UserVisitorListener callback. Follow buttons show
 * for following and follower types, a relative visit time for visitors, and swipe-to-delete only
 * for the block type.
 */
package com.gallarex.social.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.view.activity.user.UserListActivity
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import app.feed.model.SettingItem
import app.model.filter.User
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class UserVisitorAdapter(layoutId: Int, private val mListener: UserVisitorListener, private val mType: UserListActivity.Companion.Type) : BaseQuickAdapter<SettingItem, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder, item: SettingItem) {
        // Gives the index within the data list, e.g. layoutPosition 2 with no header stays 2. The
        // click closures below keep the value from bind time.
        val position = helper.layoutPosition - headerLayoutCount

        // avatar
        helper.apply {
            setImage(getView<ImageView>(R.id.mAvatarImage), item.user.avatar)

            // The overlay is never shown on the first row or outside the visitor type. Elsewhere
            // it shows only when the logged-in user's level is 0, and that user must not be null.
            if (position == 0 || mType != UserListActivity.Companion.Type.VISITOR)
                setGone(R.id.mBlurview, false)
            else
                setGone(R.id.mBlurview, UserSession.user!!.level == 0)
        }

        // nick
        helper.apply {
            setText(R.id.mNickText, item.user.nick)
            // The nick stays dark if the config store is loaded or the level is 0 or less.
            getView<TextView>(R.id.mNickText).textColorResource = if (AppConfigStore.INSTANCE.isLoaded || item.user.level <= 0) R.color.text_dark else R.color.accent

            // setGone's flag here means visible, so the level badge shows only for a positive
            // level.
            if (item.user.level > 0)
                setGone(R.id.mLevelImage, true)
            else
                setGone(R.id.mLevelImage, false)
        }

        // extra
        if (mType == UserListActivity.Companion.Type.FOLLOWING || mType == UserListActivity.Companion.Type.FOLLOWER) {
            helper.apply {
                setText(R.id.mExtraText, if (item.user.follow) R.string.text_followed else R.string.text_followed_not)
                setTextColor(R.id.mExtraText, mContext.resources.getColor(if (item.user.follow) android.R.color.white else R.color.accent))
                setBackgroundRes(R.id.mExtraText, if (item.user.follow) R.drawable.ui_follow else R.drawable.ui_follow_not)
                getView<View>(R.id.mExtraText).onClick { mListener.onFollowClick(position, item.user) }
            }
        }

        // For types other than VISITOR and the follow types, mExtraText is left as it was.
        if (mType == UserListActivity.Companion.Type.VISITOR) {
            helper.apply {
                setText(R.id.mExtraText, item.user.visitTime?.let { formatTimeAgo(it) })
            }
        }

        // info
        helper.apply {
            // The gender is compared with the localized male string, so any other value takes the
            // height branch, e.g. "30岁/168cm/".
            val infoMsg = if (item.user.gender == mContext.getString(R.string.text_gender_male))
                "${item.user.age}岁/${item.user.income}/"
            else
                "${item.user.age}岁/${item.user.height}cm/"
            setText(R.id.mInfoText, "${infoMsg}${item.user.occupation}/${item.user.province}${item.user.city}")
        }

        helper.getView<View>(R.id.mUserLayout).onClick { mListener.onUserClick(position, item.user) }
        // Only BLOCK rows can swipe open the menu that holds mDeleteText.
        helper.getView<SwipeMenuLayout>(R.id.mRootLayout).setSwipeEnable(mType == UserListActivity.Companion.Type.BLOCK)
        helper.getView<View>(R.id.mDeleteText).onClick { mListener.onDeleteClick(position, item.user) }
    }

    /**
     * The callbacks receive the bare User taken from the SettingItem, plus the bind-time position.
     */
    interface UserVisitorListener {

        fun onUserClick(position: Int, user: User)

        fun onFollowClick(position: Int, user: User)

        fun onDeleteClick(position: Int, user: User)
    }
}
