package com.gallarex.social.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.model.filter.User
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * Binds a User row and reports row clicks to mListener with the row's data index.
 */
class FollowerAdapter(layout: Int, private val mListener: FollowerClickListener) :
    BaseQuickAdapter<User, BaseViewHolder>(layout) {
    override fun convert(helper: BaseViewHolder, item: User) {
        // Header rows are subtracted so the index matches the data list. The value is fixed at
        // bind time.
        val position = helper.layoutPosition - headerLayoutCount
        val avatarView = helper.getView<ImageView>(R.id.mAvatarImage)
        setImage(avatarView, item.avatar)
        helper.setText(R.id.mNickText, item.nick)
        val nickView = helper.getView<TextView>(R.id.mNickText)
        nickView.textColorResource = if (AppConfigStore.INSTANCE.isLoaded || item.level > 0) R.color.black else R.color.black
        // Level badge is visible only when level is above zero.
        if (item.level > 0) {
            helper.setGone(R.id.mLevelImage, true)
        } else {
            helper.setGone(R.id.mLevelImage, false)
        }
        helper.setText(R.id.mExtraText, item.visitTime?.let { formatTimeAgo(it) })
        // Example: age 25 and city "X" give "25岁/X".
        helper.setText(R.id.mInfoText, "${item.age}岁/${item.city}")
        helper.getView<View>(R.id.mUserLayout).onClick { mListener.onFollowerClick(position, item) }
    }

    interface FollowerClickListener {
        fun onFollowerClick(position: Int, item: User)
    }
}
