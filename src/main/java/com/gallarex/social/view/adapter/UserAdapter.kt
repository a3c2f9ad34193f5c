/*
 * Binds User rows in one of two layouts chosen at construction. The detailed layout shows the
 * nick, a level badge, an info line, an intro, and hi, follow and video buttons. The other layout
 * shows only the avatar and the distance. All taps go to the listener inherited from BaseAdapter,
 * with the data index. The detailed branch reads AppConfigStore and UserSession on every bind, so
 * changes there appear only when rows are bound again.
 */
package com.gallarex.social.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.filter.User
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDistance
import com.gallarex.social.common.internal.setImage
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * The detailed flag is fixed for each adapter and picks both the layout here and the branch taken
 * in convert.
 */
class UserAdapter(private val detailed: Boolean = false) :
    BaseAdapter<User, BaseViewHolder>(if (detailed) R.layout.item_user else R.layout.item_user_distance) {

    override fun convert(helper: BaseViewHolder, item: User) {
        with(helper) {

            val position = layoutPosition - headerLayoutCount

            setImage(getView<ImageView>(R.id.mAvatarImage), item.avatar)

            getView<View>(R.id.mRootLayout).onClick { listener?.onUserItemClick(position, item) }

            if (detailed) {
                setText(R.id.mNickText, item.nick)
                // While the config store is not loaded, users with a level above 0 get the accent
                // nick colour and the badge is shown. Once it is loaded, the nick uses text_dark
                // and the badge is hidden. For example, level 2 before loading gives an accent
                // nick and ic_level_2.
                getView<TextView>(R.id.mNickText).textColorResource =
                    if (!AppConfigStore.INSTANCE.isLoaded() && item.level > 0) R.color.accent else R.color.text_dark
                setGone(R.id.mLevelImage, !AppConfigStore.INSTANCE.isLoaded())
                // Levels 1..3 have a badge, any other level shows none
                getView<ImageView>(R.id.mLevelImage).imageResource = when (item.level) {
                    1 -> R.drawable.ic_level_1
                    2 -> R.drawable.ic_level_2
                    3 -> R.drawable.ic_level_3
                    else -> 0
                }
                getView<ImageView>(R.id.mHiImage).apply {
                    setColorFilter(mContext.resources.getColor(if (item.hi) R.color.accent else R.color.text))
                }
                getView<ImageView>(R.id.mFollowImage).apply {
                    setColorFilter(mContext.resources.getColor(if (item.follow) R.color.accent else R.color.text))
                }
                // The current user's gender, compared with the male gender string, decides the
                // middle field. A match shows height, for example "28岁/175cm/…", and any other
                // value shows income.
                setText(R.id.mInfoText, if (UserSession.gender == mContext.getString(R.string.text_gender_male)) {
                    item.age.toString() + "岁/" + item.height + "cm/" + item.occupation + '/' + item.province + item.city
                } else {
                    item.age.toString() + "岁/" + item.income + '/' + item.occupation + '/' + item.province + item.city
                })
                setText(R.id.mIntroText, item.intro)
                // The play icon is visible only when vidPassed is true, and otherwise it is gone.
                setGone(R.id.mPlayImage, item.vidPassed)

                getView<View>(R.id.mHiImage).onClick { listener?.onSayHiClick(position, item) }

                getView<View>(R.id.mFollowImage).onClick { listener?.onFollowClick(position, item) }

                getView<View>(R.id.mPlayImage).onClick { listener?.onUserVideoClick(position, item) }
            } else {
                setText(R.id.mDistanceText, formatDistance(item.distance))
                // The distance text is shown only when distance is non-null, although
                // formatDistance above still receives the nullable value.
                setGone(R.id.mDistanceText, item.distance != null)
            }
        }
    }
}
