/*
 * Binds each Feed into a list row showing the author header, VIP and online badges,
 * topic-highlighted text, media, age, and comment and thumb counts. Every tap on the row is
 * forwarded to the adapter's listener along with the row's data position and either the item or
 * its user. getItemCount limits how many rows are visible, based on two filter fields.
 * setOnlineFilter and setKeyword change those fields and then force a full rebind. A follow-icon
 * tap goes through a handler object that is chosen each time the row binds.
 */
package com.gallarex.social.view.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feed.model.Feed
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.widget.NewFeedView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

class FeedAdapter2(private val showUserLayout: Boolean, flag: Boolean = true) : BaseAdapter<Feed, BaseViewHolder>(R.layout.item_feed_new) {
    //筛选当前状态
    private var onlineFilter = ""
    /**
     * Any non-empty keyword limits the list to two rows; see getItemCount.
     */
    private var keyword = ""

    /**
     * Only the reported count is capped and data itself is untouched. A level-0 user with
     * onlineFilter "yes" sees at most 5 rows, so 8 items give 5. Otherwise, a non-empty keyword
     * with 3 or more items gives 2. The level branch is checked first, so it wins over the
     * keyword.
     */
    override fun getItemCount(): Int {
        // 用户查看上限
        return if (UserSession.CurrentUser.user?.level == 0 && onlineFilter == "yes") {
            if (data.size > 5) 5 else data.size
        } else if (keyword != "" && data.size > 2) 2
        else data.size
    }

    override fun convert(helper: BaseViewHolder, item: Feed) {
        // Subtracting the headers makes position an index into data rather than an adapter row,
        // and every listener callback receives it.
        val position = helper.layoutPosition - headerLayoutCount

        // The user layout and the blank spacer are always shown in opposite states.
        helper.setGone(R.id.mUserLayout, showUserLayout)
        helper.setGone(R.id.mBlankView, !showUserLayout)
        val mAvatarImage = helper.getView<ImageView>(R.id.mAvatarImage)
        setImage(mAvatarImage, item.user.avatar)
        helper.setText(R.id.mNickText, item.user.nick)

        val guanzhu = helper.getView<ImageView>(R.id.mGuanzhuImage)

        //vip标签
        if (item.user.level == 0) helper.setGone(R.id.tv_vip, false)
        else helper.setGone(R.id.tv_vip, true)

        //关注图标
        val guanzhuClickHandler: (View?) -> Unit =
            if (!item.user.follow) {
                guanzhu.setImageResource(R.mipmap.guanzhu)
                guanzhu.visibility = View.VISIBLE
                UnfollowClickHandler(this, position, item)::onClick
            } else {
                guanzhu.visibility = View.GONE
                FollowClickHandler(this, position, item)::onClick
            }
        // The lambda captures the handler built during this bind, so a recycled view gets the
        // handler for its new item.
        guanzhu.onClick { guanzhuClickHandler(it) }


        helper.getView<View>(R.id.mUserLayout).onClick { listener?.onUserItemClick(position, item.user) }
        val topic = item.topic
        // With no topic, the text view is hidden when the content is null or blank.
        if (topic == null) {
            helper.setText(R.id.mContentText, item.content)
            helper.setGone(R.id.mContentText, !item.content.isNullOrBlank())
        } else {
            //增加话题
            val s = "#${topic.title}#${item.content ?: ""}"
            val builder = SpannableString(s)
            // The span covers the title plus its two '#' marks; a title "art" gives 5, coloring
            // "#art#" at indices 0 to 4.
            val topicLength = topic.title.length + 2
            builder.setSpan(
                    ForegroundColorSpan(mContext.resources.getColor(android.R.color.holo_blue_dark)),
                    0,
                    topicLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.mContentText, builder)
            // Shown unconditionally because the topic text always contains at least the two '#'
            // marks.
            helper.setGone(R.id.mContentText, true)
        }

        // The online badge hides when the author is "Offline" or the current user fails hasLevel.
        if (item.user.line == "Offline" || !UserSession.CurrentUser.hasLevel()) helper.setGone(R.id.txt_online, false)
        else helper.setGone(R.id.txt_online, true)


        val mNewFeedView = helper.getView<NewFeedView>(R.id.mNewFeedView)
        mNewFeedView.setFeed(item)

        helper.getView<View>(R.id.mNewFeedView).onClick { listener?.onFeedItemClick(position, item) }
        helper.setText(R.id.mInfoText, formatTimeAgo(item.createTime))

        val mSendImage = helper.getView<ImageView>(R.id.img_chat)
        mSendImage.onClick { listener?.onUserAvatarClick(position, item.user) }


        helper.setText(R.id.mCommentText, item.commentCount.toString())
        // A count of zero shows the text label instead of "0".
        val mThumbText = if (item.thumbCount > 0) item.thumbCount.toString() else "点赞"
        helper.setText(R.id.mThumbText, mThumbText)
        val dianzan = helper.getView<TextView>(R.id.mThumbText)
        // The text color and the icon both follow item.thumb, so they stay in step.
        dianzan.textColorResource = if (item.thumb) R.color.accent else R.color.text
        helper.getView<ImageView>(R.id.mThumbImage).setImageResource(if (item.thumb) R.mipmap.icon_dianzan else R.mipmap.icon_nodianzan)
        helper.getView<View>(R.id.lin_feed_new).onClick { listener?.onFeedContentClick(position, item) }
        // The root layout and the feed view both report onFeedItemClick.
        helper.getView<View>(R.id.mRootLayout).onClick { listener?.onFeedItemClick(position, item) }
        helper.getView<View>(R.id.mCommentLayout).onClick { listener?.onFeedCommentClick(position, item) }
        helper.getView<View>(R.id.mThumbLayout).onClick { listener?.onFeedThumbClick(position, item) }
        helper.getView<View>(R.id.mMenuImage).onClick { listener?.onFeedMenuClick(position, item) }
    }

    fun setOnlineFilter(filter: String) {
        onlineFilter = filter
        // A full refresh is needed because getItemCount may change.
        notifyDataSetChanged()
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword

        notifyDataSetChanged()
    }
}
