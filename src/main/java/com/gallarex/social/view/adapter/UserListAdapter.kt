/*
 * Binds each User into a list row, with what the row shows chosen by the Type given at
 * construction. convert works out the data index once and captures it in every click callback
 * passed to the UserListListener. Following and follower lists get a follow button, visitor lists
 * a relative visit time, and only block lists can swipe.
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
import app.model.filter.User
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class UserListAdapter(layoutId: Int, private val mListener: UserListListener, private val mType: UserListActivity.Companion.Type) : BaseQuickAdapter<User, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder, item: User) {
        // Removes header rows from the slot to get the data index, e.g. layoutPosition 3 with one
        // header gives 2.
        val position = helper.layoutPosition - headerLayoutCount

        // avatar
        helper.apply {
            setImage(getView<ImageView>(R.id.mAvatarImage), item.avatar)

            // In this BaseViewHolder the setGone flag means visible, so the overlay appears only
            // on visitor rows after the first and only while the session user's level is 0.
            // UserSession.user must be set here or the !! throws.
            if (position == 0 || mType != UserListActivity.Companion.Type.VISITOR)
                setGone(R.id.mBlurview, false)
            else
                setGone(R.id.mBlurview, UserSession.user!!.level == 0)
        }

        // nick
        helper.apply {
            setText(R.id.mNickText, item.nick)
            // The accent colour is used only when the config store is not loaded and the user's
            // level is positive.
            getView<TextView>(R.id.mNickText).textColorResource = if (AppConfigStore.INSTANCE.isLoaded || item.level <= 0) R.color.text_dark else R.color.accent

            if (item.level > 0)
                setGone(R.id.mLevelImage, true)
            else
                setGone(R.id.mLevelImage, false)
        }

        // extra
        if (mType == UserListActivity.Companion.Type.FOLLOWING || mType == UserListActivity.Companion.Type.FOLLOWER) {
            helper.apply {
                setText(R.id.mExtraText, if (item.follow) R.string.text_followed else R.string.text_followed_not)
                setTextColor(R.id.mExtraText, mContext.resources.getColor(if (item.follow) android.R.color.white else R.color.accent))
                setBackgroundRes(R.id.mExtraText, if (item.follow) R.drawable.ui_follow else R.drawable.ui_follow_not)
                getView<View>(R.id.mExtraText).onClick { mListener.onFollowClick(position, item) }
            }
        }

        if (mType == UserListActivity.Companion.Type.VISITOR) {
            helper.apply {
                // A null visitTime passes null to setText and leaves the text empty.
                setText(R.id.mExtraText, item.visitTime?.let { formatTimeAgo(it) })
            }
        }

        // info
        helper.apply {
            // Male users show income and everyone else height, e.g. "28岁/175cm/" ahead of
            // occupation and place.
            val infoMsg = if (item.gender == mContext.getString(R.string.text_gender_male))
                "${item.age}岁/${item.income}/"
            else
                "${item.age}岁/${item.height}cm/"
            setText(R.id.mInfoText, "${infoMsg}${item.occupation}/${item.province}${item.city}")
        }

        helper.getView<View>(R.id.mUserLayout).onClick { mListener.onUserClick(position, item) }
        // Delete is wired for every type, but swiping is enabled only for BLOCK.
        helper.getView<SwipeMenuLayout>(R.id.mRootLayout).setSwipeEnable(mType == UserListActivity.Companion.Type.BLOCK)
        helper.getView<View>(R.id.mDeleteText).onClick { mListener.onDeleteClick(position, item) }
    }

    interface UserListListener {

        fun onUserClick(position: Int, user: User)

        fun onFollowClick(position: Int, user: User)

        fun onDeleteClick(position: Int, user: User)
    }
}
