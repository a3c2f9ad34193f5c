/*
 * Renders topic rows with a cover, a "#title#" label, join and follow counts, and a follow button
 * whose text, colour and background switch on item.follow. Row taps and button taps go to the
 * listener inherited from BaseAdapter, with the data index taken from layoutPosition minus
 * headers.
 */
package com.gallarex.social.view.adapter

import android.view.View
import android.widget.ImageView
import app.feed.Topic
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.setImage
import org.jetbrains.anko.sdk27.coroutines.onClick

class TopicAdapter(layoutResId: Int, private val returnResult: Boolean) : BaseAdapter<Topic, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Topic) {
        with(helper) {
            val position = layoutPosition - headerLayoutCount

            setImage(getView<ImageView>(R.id.mAvatarImage), item.cover)
            setText(R.id.mNickText, "#" + item.title + "#")
            // Counts are joined with fixed Chinese labels, so joinCount 12 and followCount 5 give
            // "12人参与/5人关注".
            setText(R.id.mInfoText, item.joinCount.toString() + "人参与/" + item.followCount.toString() + "人关注")
            setText(R.id.mExtraText, if (item.follow) R.string.text_followed else R.string.text_followed_not)
            setTextColor(R.id.mExtraText, mContext.resources.getColor(if (item.follow) android.R.color.white else R.color.accent))
            setBackgroundRes(R.id.mExtraText, if (item.follow) R.drawable.ui_follow else R.drawable.ui_follow_not)

            // Taps do nothing while no listener is set; the returnResult flag is passed through
            // unchanged.
            getView<View>(R.id.mRootLayout).onClick { listener?.onTopicItemClick(position, item, returnResult) }

            // The follow tap is only reported here and does not change item.follow. The button's
            // look follows the new state only after the row is bound again.
            getView<View>(R.id.mExtraText).onClick { listener?.onFollowClick(position, item) }
        }
    }
}
