/*
 * Shows the likes the current user has received as a paged RecyclerView list. Each row gives the
 * liker's avatar, nickname, relative time and the liked feed's first image. Setup waits for
 * onFirstVisible, which builds the adapter, wires load-more and requests page 0 from
 * FeedPresenter. Each later scroll to the end asks for the next page. Results come back through
 * showLikes, which appends them and decides whether more pages remain. Tapping an avatar opens
 * that user's profile screen.
 */
package com.gallarex.social.view.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.feed.model.Comment
import app.feed.FeedLikeDto
import app.model.filter.User
import app.feed.presenter.FeedPresenter
import app.presenter.view.map.LikeListView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.VerticalSpaceItemDecoration
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.view.activity.user.UserActivity1
import kotlinx.android.synthetic.main.fragment_onlyrecyclerview.*
import org.jetbrains.anko.sdk27.coroutines.onClick

// 个人中心 我的点赞
class MineFeedLikedFragment : BaseFragment<LikeListView, FeedPresenter>(false), LikeListView {
    /**
     * Assigned only in onFirstVisible; a showLikes call before that throws because the lateinit is
     * still unset.
     */
    lateinit var adapter: MyTweetLikeAdapter
    /**
     * Zero-based page index; it is raised before each load-more request, so requests go 0, 1, 2
     * and so on.
     */
    private var page = 0

    init {
        // Construction throws a NullPointerException when UserSession holds no current user.
        UserSession.CurrentUser.user!!
    }

    override fun createPresenter(): FeedPresenter {
        return FeedPresenter()
    }

    override fun showFeeds(comments: List<Comment>) {}

    override fun showError(error: Throwable) {}

    override fun showLikes(likeList: List<FeedLikeDto>) {
        adapter.addData(likeList)
        // 20 acts as the page size. A full page of 20 keeps load-more on, while a page of 7 marks
        // the end and stops further requests.
        if (likeList.size < 20) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_onlyrecyclerview

    override fun releaseView() {}

    override fun onFirstVisible() {
        adapter = MyTweetLikeAdapter()
        adapter.setOnUserClickListener(object : MyTweetLikeAdapter.UserClickListener {
            override fun onUserClick(user: User) {
                val isFemale: Boolean = user.gender != "男"
                UserActivity1.start(requireContext(), user, false)
            }
        })

        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.addItemDecoration(VerticalSpaceItemDecoration(SizeUtils.dp2px(12f), SizeUtils.dp2px(12f)))
        // The listener is bound to recyclerview so the adapter can tell when the last row scrolls
        // into view.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                presenter?.loadTopics(page)
            }
        }, recyclerview)
        recyclerview.adapter = adapter
        // This is the first request, for page 0; later pages come only from the load-more
        // callback.
        presenter?.loadTopics(page)
    }

    class MyTweetLikeAdapter : BaseQuickAdapter<FeedLikeDto, BaseViewHolder>(R.layout.item_minetweetliked) {
        private var listener: UserClickListener? = null

        override fun convert(helper: BaseViewHolder, item: FeedLikeDto) {
            val user = item.user
            val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            setImage(ivAvatar, user.avatar, true)
            ivAvatar.onClick {
                // Passes the liker from this row's own item, so each row reports its own user.
                listener?.onUserClick(item.user)
            }
            helper.getView<TextView>(R.id.tv_name).text = user.nick + " 赞了你的动态"
            helper.getView<TextView>(R.id.tv_time).text = formatTimeAgo(item.createTime)
            // Takes the first medium entry and casts it to String; a feed with no media, or a
            // first entry that is not a String, throws during binding.
            setImage(helper.getView<ImageView>(R.id.iv_cover), item.feed.medium[0] as String, true)
        }

        fun setOnUserClickListener(listener: UserClickListener) {
            this.listener = listener
        }

        interface UserClickListener {
            fun onUserClick(user: User)
        }
    }
}
