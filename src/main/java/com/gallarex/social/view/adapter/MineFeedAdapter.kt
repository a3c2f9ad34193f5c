/*
 * Binds each Feed into the item_feed_mine row. It fills in the author header, the content with an
 * optional coloured topic prefix, the relative time, and the comment and thumb counts. Each tap
 * goes to the inherited listener along with the row's position. Every bind also builds a new
 * horizontal RecommendAdapter over the shared userList and stores it in mAdapter. When that nested
 * list reports a follow, the whole feed list refreshes.
 */
package com.gallarex.social.view.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.widget.NewFeedView
import com.tencent.qalsdk.service.QalService
import app.feed.model.Feed
import app.model.filter.User
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

class MineFeedAdapter(private val showUserLayout: Boolean, flag: Boolean) : BaseAdapter<Feed, BaseViewHolder>(R.layout.item_feed_mine) {


    /**
     * Holds only the RecommendAdapter made by the latest convert call, so it does not belong to
     * any particular row; reading it before the first bind throws.
     */
    lateinit var mAdapter: RecommendAdapter
    fun setupRecommendList(
        helper: BaseViewHolder,
        position: Int
    ) {
        // A fresh adapter is made on every bind from the current userList and the row position,
        // while the layout manager takes QalService.context rather than mContext.
        mAdapter = RecommendAdapter(mContext, userList,position)
        helper.getView<RecyclerView>(R.id.rv_recom).layoutManager = LinearLayoutManager(QalService.context, LinearLayoutManager.HORIZONTAL, false)
        helper.getView<RecyclerView>(R.id.rv_recom).adapter = mAdapter
    }
    /**
     * Stores the caller's list reference and refreshes every row, so each visible row rebuilds its
     * recommend list from the new users.
     */
    fun setUserList(userList: ArrayList<User>){
        this.userList=userList
        notifyDataSetChanged()
    }
    private var  userList= arrayListOf<User>()


    override fun convert(helper: BaseViewHolder, item: Feed) {

       // Header rows are subtracted, e.g. layoutPosition 3 with one header gives 2; this value is
       // what every listener callback receives.
       val position = helper.layoutPosition - headerLayoutCount
         setupRecommendList(helper ,position)

        // The listener goes on the adapter just built in setupRecommendList, so a follow in any
        // row's recommend list re-binds the whole feed.
        mAdapter.setOnFollowChangedListener(object : RecommendAdapter.OnFollowChangedListener{

            override fun onFollowed() {
                notifyDataSetChanged()
            }
        })

            // With showUserLayout true the author header is shown and the blank spacer is hidden;
            // false swaps them.
            helper.setGone(R.id.mUserLayout, showUserLayout)
            helper.setGone(R.id.mBlankView, !showUserLayout)
            val view = helper.getView<ImageView>(R.id.mAvatarImage)
            val avatar = item.user?.avatar
            setImage(view, avatar)
            helper.setText(R.id.mNickText, item.user?.nick)
            helper.getView<ImageView>(R.id.img_chat).setImageResource(R.mipmap.icon_feed_delete)
            // The VIP badge needs the app config loaded and a non-zero user level; otherwise it is
            // hidden.
            if (AppConfigStore.INSTANCE.isLoaded() && item.user.level != 0) {
                //VIP用户
                helper.setGone(R.id.tv_vip, true)
            } else {
                helper.setGone(R.id.tv_vip, false)
            }

        // 内容
        helper.getView<TextView>(R.id.txt_day).text = item.content

            //如果对方在我的关注列表
            if (item.user.follow){
                // For a followed author the button shows the message icon and reports
                // onUserAvatarClick; otherwise it shows the follow icon and reports onFollowClick.
                helper.getView<ImageView>(R.id.mGuanzhuImage).setImageResource(R.mipmap.sixin)
                helper.getView<ImageView>(R.id.mGuanzhuImage).onClick {
                    //发私信
                    listener?.onUserAvatarClick(position,item.user)
                }
            }else{
                helper.getView<ImageView>(R.id.mGuanzhuImage).setImageResource(R.mipmap.guanzhu)
                helper.getView<ImageView>(R.id.mGuanzhuImage).onClick {
                    //关注
                    listener?.onFollowClick(position,item.user)
                }
            }
        helper.getView<View>(R.id.mUserLayout).onClick {
            listener?.onUserItemClick(position, item.user)
        }

            if (item.topic == null) {
                helper.setText(R.id.mContentText, item.content)
                // Without a topic, blank or null content hides the text view.
                helper.setGone(R.id.mContentText, item.content != null && item.content!!.isNotBlank())
            } else {
                // Builds "#title#content". For title "cat" and content "hi" this gives "#cat#hi",
                // and the span below from 0 to 2+3=5 colours "#cat#".
                val stringBuilder: String = "#" + item.topic!!.title + "#" + (if (item.content != null) item.content else "")
                val ssb = SpannableString(stringBuilder)
                val foregroundColorSpan = ForegroundColorSpan(mContext.resources.getColor(android.R.color.holo_blue_dark))
                ssb.setSpan(foregroundColorSpan, 0, 2 + item.topic!!.title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.mContentText, ssb)
                helper.setGone(R.id.mContentText, true)
            }
            // 密圈
            if (item.secret && !UserSession.isCurrentUser(item.user.id)) {
                UserSession.getUser()?.level
            }
            helper.getView<NewFeedView>(R.id.mNewFeedView).setFeed(item)
            // formatTimeAgo turns createTime into relative text for txt_day.
            helper.setText(R.id.txt_day, formatTimeAgo(item.createTime))
            //设置距离
            helper.setText(R.id.mInfoText, if (item.user.distance != null) "" + item.user.age + "岁·" + item.user.city + '·' + item.user.distance + "km" else "" + item.user.age + "岁·" + item.user.city)
            helper.setText(R.id.mCommentText, "" + item.commentCount)
            // A count of 0 shows the label instead of a number; 12 shows "12".
            helper.setText(R.id.mThumbText, if (item.thumbCount > 0) "" + item.thumbCount else "点赞")
            // The colour and icon both follow item.thumb, so a liked feed shows the accent colour
            // and the filled icon.
            helper.getView<TextView>(R.id.mThumbText).textColorResource = if (item.thumb) R.color.accent else R.color.text
            helper.getView<ImageView>(R.id.mThumbImage).setImageResource(if (item.thumb) R.mipmap.icon_dianzan else R.mipmap.icon_nodianzan)
            // A tap on the row reports onFeedItemClick; the content, comment, thumb and menu areas
            // below set their own handlers for their own callbacks.
            helper.getView<View>(R.id.mRootLayout).onClick {
                listener?.onFeedItemClick(position,item)
            }

            helper.getView<View>(R.id.lin_feed_new).onClick {
                listener?.onFeedContentClick(position,item)
            }
            //评论
            helper.getView<View>(R.id.mCommentLayout).onClick { listener?.onFeedCommentClick(position,item) }
            //点赞
            helper.getView<View>(R.id.mThumbLayout).onClick { listener?.onFeedThumbClick(position,item) }
            helper.getView<View>(R.id.mMenuLayout).onClick { listener?.onFeedMenuClick(position,item) }

    }



}
