/*
 * Builds the profile header of the mine screen. It inflates widget_mine into itself, sends taps on
 * its text and menu views to the profile, member and user-list screens, and fills the avatar,
 * level badge and counts from UserSession. The init block does the wiring and then calls
 * updateUserInfo once. That method can be called again later to refresh the header, because it
 * reads UserSession on every call and keeps no state of its own.
 */
package com.gallarex.social.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.show2
import com.gallarex.social.view.activity.MemberActivity2
import com.gallarex.social.view.activity.ProfileActivity
import com.gallarex.social.view.activity.user.UserListActivity
import kotlinx.android.synthetic.main.widget_mine.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MineItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come first, because the synthetic view properties used below look up
        // children of this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.widget_mine, this, true)

        txt_change_mine.onClick {
            ProfileActivity.launch(context)
        }

        // The following, follower and visitor lists all open UserListActivity and differ only by
        // the Type passed in.
        mFollowingCountText.onClick {
            UserListActivity.start(context, UserListActivity.Companion.Type.FOLLOWING)
        }
        mFollowerCountText.onClick {
            UserListActivity.start(context, UserListActivity.Companion.Type.FOLLOWER)
        }
        tv_byvip.onClick {
            MemberActivity2.start(context)
        }
        mVisitorMenu.onClick {
            UserListActivity.start(context, UserListActivity.Companion.Type.VISITOR)
        }
        updateUserInfo()
    }

    @SuppressLint("SetTextI18n")
    fun updateUserInfo() {
        // The avatar URL is the CDN base with the user's avatar path appended, loaded with a fixed
        // corner radius.
        Glide.with(this).load(AppConfigStore.INSTANCE.getCdnUrl() + UserSession.user?.avatar).apply(RequestOptions.bitmapTransform(RoundedCorners(20))).into(mAvatarImage)

        if (!AppConfigStore.INSTANCE.isLoaded) {
            if (UserSession.user?.level != 0) {
                show2(mLevelImage)
            } else {
                mLevelImage.hide()
            }
        } else {
            mLevelImage.hide()
        }

        // With no user, the safe call yields null and toString turns it into the text null.
        mFollowingCountText.text = UserSession.user?.followingCount.toString()
        mFollowerCountText.text = UserSession.user?.followerCount.toString()
        mFeedCountText.text = UserSession.user?.visitorCount.toString()


    }
}
