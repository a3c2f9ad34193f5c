/*
 * Binds each feed post to one row of the item_feed_new layout, filling author info, badges, follow
 * icon, topic-coloured content, media, time, comment and like counts. Every bind first rebuilds
 * the row's horizontal recommendation list from the shared users list, so setUsers followed by a
 * full refresh is how new recommendations reach the screen. Clicks on each part of the row are
 * forwarded to listener with the row's data index and either the post or its author.
 */
package com.gallarex.social.view.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.Feed
import app.model.filter.User
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.widget.NewFeedView
import com.tencent.qalsdk.service.QalService
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

    class FeedAdapter constructor(private val userLayoutVisible: Boolean = false, tag: Boolean = true) : BaseAdapter<Feed, BaseViewHolder>(R.layout.item_feed_new) {
    /**
     * Reassigned on every bind, so it refers only to the recommendation adapter of the row bound
     * most recently.
     */
    lateinit var mAdapter: RecommendAdapter
    private var users = ArrayList<User>()
        override fun convert(helper: BaseViewHolder, item: Feed) {
            // Subtracts header rows so callbacks get the data index; with one header,
            // layoutPosition 3 gives 2.
            val position = helper.layoutPosition - headerLayoutCount
            setupRecommend(helper, position)
            // Any follow in the recommendation strip redraws the whole feed, which rebinds every
            // visible row and rebuilds its strip.
            mAdapter.setOnFollowChangedListener(object : RecommendAdapter.OnFollowChangedListener {
                override fun onFollowed() {
                    notifyDataSetChanged()
                }
            })
            // setGone shows a view when passed true and removes it otherwise, so exactly one of
            // the user bar and the blank spacer is shown.
            helper.setGone(R.id.mUserLayout, userLayoutVisible)
            helper.setGone(R.id.mBlankView, !userLayoutVisible)
            //用户信息
            val mAvatarImage = helper.getView<ImageView>(R.id.mAvatarImage)
            setImage(mAvatarImage, item?.user?.avatar)
            helper.setText(R.id.mNickText, item?.user?.nick)
            val isLoaded = AppConfigStore.INSTANCE.isLoaded()
            // A null user makes the level check null != 0, which is true, so the badge then
            // depends only on the config being loaded.
            if (isLoaded && (item?.user?.level != 0)) {
                helper.setGone(R.id.tv_vip, true)
            } else {
                helper.setGone(R.id.tv_vip, false)
            }
            // A null line status also counts as not "Offline"; the online tag still needs the
            // session to have a level.
            if (item?.user?.line != "Offline" && UserSession.hasLevel()) {
                helper.setGone(R.id.txt_online, true)
            } else {
                helper.setGone(R.id.txt_online, false)
            }
            // The author and its follow flag must be non-null here, or this line throws.
            if (item?.user?.follow!!) {
                helper.getView<ImageView>(R.id.mGuanzhuImage).setVisibility(View.INVISIBLE)
            } else {
                val mGuanzhuImage = helper.getView<ImageView>(R.id.mGuanzhuImage)
                mGuanzhuImage.setImageResource(R.mipmap.guanzhu)
                mGuanzhuImage.setVisibility(View.VISIBLE)
                mGuanzhuImage.onClick {
                    listener?.onFollowClick(position,item?.user)
                }
            }
            //用户布局
            helper.getView<View>(R.id.mUserLayout).onClick {
                listener?.onUserItemClick(position, item?.user)
            }
            // Set after the branch above on the same icon, so this handler, which passes the whole
            // post, is the click handler that stays attached.
            helper.getView<View>(R.id.mGuanzhuImage).onClick {
                listener?.onFollowClick(position,item)
            }

            if (item?.topic == null) {
                //内容
                helper.setText(R.id.mContentText, item?.content)
                helper.setGone(R.id.mContentText, !(item?.content.isNullOrBlank()))
            } else {
                // For title "Art" and content "hi" this builds "#Art#hi".
                val sb = "#" + (item?.topic!!.title) + "#" + (item?.content ?: "")
                val ss = SpannableString(sb)
                // Title length plus the two '#' marks; for "Art" that is 5, so the span covers
                // "#Art#" and leaves the content uncoloured.
                val size = item.topic!!.title.length + 2
                val itemColorSpan = ForegroundColorSpan(mContext.resources.getColor(android.R.color.holo_blue_dark))
                ss.setSpan(itemColorSpan, 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//设置"范围字符"颜色
                helper.setText(R.id.mContentText,ss)
                helper.setGone(R.id.mContentText, true)
            }

            if(item?.secret!!) {
                if(!UserSession.isCurrentUser(item?.user?.id)){
                    UserSession.getUser()?.level
                }
            }
            val mNewFeedView = helper?.getView<NewFeedView>(R.id.mNewFeedView)
            // NewFeedView takes the whole post and lays out its own media.
            mNewFeedView!!.setFeed(item)
            //时间
            helper.setText(R.id.mInfoText, formatTimeAgo(item.createTime))
        helper.getView<View>(R.id.img_chat).onClick {
            listener?.onUserAvatarClick(position, item?.user)
        }

            //评论
            helper.setText(R.id.mCommentText, item?.commentCount?.toString())
            //点赞
            helper.setText(R.id.mThumbText, if (item?.thumbCount!! > 0) item?.thumbCount?.toString() else "点赞")
            // The liked flag drives both the label colour and the icon, so they stay in step.
            helper.getView<TextView>(R.id.mThumbText).textColorResource = if (item?.thumb!!) R.color.accent else R.color.text
            helper.getView<ImageView>(R.id.mThumbImage).setImageResource(if (item?.thumb!!) R.mipmap.icon_dianzan else R.mipmap.icon_nodianzan)
            //根布局
            helper.getView<View>(R.id.mRootLayout).onClick {
                listener?.onFeedItemClick(position,item)
            }
            helper.getView<View>(R.id.lin_feed_new).onClick {
                listener?.onFeedContentClick(position, item)
            }
            //评论
            helper.getView<View>(R.id.mCommentLayout).onClick {
                listener?.onFeedCommentClick(position, item)
            }
            //点赞
            helper.getView<View>(R.id.mThumbLayout).onClick {
                listener?.onFeedThumbClick(position, item)
            }
            //设置
            helper.getView<View>(R.id.mMenuImage).onClick {
                listener?.onFeedMenuClick(position, item)
            }
        }

    fun setupRecommend(helper: BaseViewHolder,position: Int) {
        // Every row gets its own adapter over the same users list and its own data index.
        mAdapter = RecommendAdapter(mContext,users,position)
        helper.getView<RecyclerView>(R.id.rv_recom).layoutManager = LinearLayoutManager(QalService.context, LinearLayoutManager.HORIZONTAL, false)
        helper.getView<RecyclerView>(R.id.rv_recom).adapter = mAdapter
    }

    /**
     * Replaces the list reference; rows rebound by the refresh build strips from the new list.
     */
    fun setUsers(userList: java.util.ArrayList<User>) {
        users = userList
        notifyDataSetChanged()
    }


}
