/*
 * Shows one of four user lists (following, followers, visitors or blocked), chosen by the Type
 * passed to start. initView reads that type, sets the title, marks the matching chat conversations
 * read, attaches one of two adapters and requests page 0. Pull-to-refresh resets the page and
 * load-more advances it. showRecommend fills the user-row adapter and showSettings fills the
 * visitor adapter, while showError steps the page back. Row clicks are gated by a level of 0 or a
 * membership check, and EventBus events edit rows in place.
 */
package com.gallarex.social.view.activity.user

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.feed.model.Event
import app.feed.model.SettingItem
import app.feed.model.UserBlockEvent
import app.feed.model.UserUpdateEvent
import app.model.filter.User
import app.presenter.user.UserListPresenter
import app.presenter.view.profile.SettingView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.MembershipChecker
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadMoreFooter
import com.gallarex.social.view.activity.MemberActivity2
import com.gallarex.social.view.adapter.UserListAdapter
import com.gallarex.social.view.adapter.UserVisitorAdapter
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import kotlinx.android.synthetic.main.activity_list.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UserListActivity : BaseActivity<SettingView, UserListPresenter>(true),
    SettingView, UserListAdapter.UserListListener, UserVisitorAdapter.UserVisitorListener {

    companion object {
        /**
         * Puts the type in the "data" extra, which initView casts back, so the activity can only
         * be opened with a Type there; a null context starts nothing.
         */
        fun start(context: Context?, type: Type) {
            context?.startActivity<UserListActivity>("data" to type)
        }

        enum class Type {
            FOLLOWING,
            FOLLOWER,
            VISITOR,
            BLOCK
        }
    }

    /**
     * Zero-based page index shared by the load-more listeners, pull-to-refresh and showError; page
     * 0 means results replace the list, and any higher page means they are appended.
     */
    private var page = 0
    private lateinit var mType: Type
    /**
     * Holds User rows and is attached for FOLLOWING, FOLLOWER and BLOCK; row removals and EventBus
     * updates always touch this adapter.
     */
    private lateinit var mAdapter: UserListAdapter
    /**
     * Holds SettingItem rows and is attached only for VISITOR.
     */
    private lateinit var nAdapter: UserVisitorAdapter

    override fun getLayoutId() = R.layout.activity_list

    override fun initView() {
        mType = intent.getSerializableExtra("data") as Type
        mActionBar.apply {
            when (mType) {
                Type.FOLLOWING -> setTitleRes(R.string.title_mine_following) {
                    onBackPressed()
                }
                Type.FOLLOWER -> setTitleRes(R.string.title_mine_follower) {
                    onBackPressed()
                }
                Type.VISITOR -> setTitleRes(R.string.title_mine_visitor) {
                    onBackPressed()
                }
                Type.BLOCK -> setTitleRes(R.string.title_mine_block) {
                    onBackPressed()
                }
            }
        }
        // Must run after mType is read, since it picks which conversations to mark read from the
        // type.
        markConversationsRead()
        mAdapter = UserListAdapter(R.layout.item_user_list, this, mType)
        nAdapter = UserVisitorAdapter(R.layout.item_user_list, this, mType)
        // the divider is prepared but never attached to the list
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.ui_divider)
        divider.setDrawable(dividerDrawable!!)
        // Both adapters exist, but only the one attached here receives load-more callbacks.
        if (mType == Type.VISITOR) {
            mList.apply {
                layoutManager = LinearLayoutManager(this@UserListActivity)
                adapter = nAdapter
                nAdapter.setLoadMoreView(LoadMoreFooter())
                // The page is raised before the request, so after page 0 has loaded, the first
                // scroll to the end asks for page 1.
                nAdapter.setOnLoadMoreListener({
                    page += 1
                    presenter?.loadUserList(page, mType)
                }, mList)
            }
        } else {
            mList.apply {
                layoutManager = LinearLayoutManager(this@UserListActivity)
                adapter = mAdapter
                mAdapter.setLoadMoreView(LoadMoreFooter())
                mAdapter.setOnLoadMoreListener({
                    page += 1
                    presenter?.loadUserList(page, mType)
                }, mList)
            }
        }
        // The spinner covers the first load and is cleared by showRecommend, showSettings or
        // showError.
        mRefresh.isRefreshing = true
        mRefresh.setOnRefreshListener {
            // Resetting to 0 makes the next result replace the list instead of appending to it.
            page = 0
            presenter?.loadUserList(page, mType)
        }

        tv_byvip.onClick {
            MemberActivity2.start(this@UserListActivity)
        }
        presenter?.loadUserList(page, mType)
    }

    override fun createPresenter() = UserListPresenter()

    /**
     * Page 0 replaces the rows and later pages append. An empty result ends load-more so no
     * further pages are requested; for example, if page 2 returns nothing, the footer stops at
     * page 1's rows.
     */
    override fun showRecommend(users: List<User>) {
        if (page == 0) {
            mAdapter.setNewData(users)
        } else {
            mAdapter.addData(users)
        }
        if (users.isEmpty()) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }
        mRefresh.isRefreshing = false
    }

    /**
     * Same paging rules as showRecommend, applied to the visitor adapter.
     */
    override fun showSettings(users: List<SettingItem>) {
        if (page == 0) {
            nAdapter.setNewData(users)
        } else {
            nAdapter.addData(users)
        }
        if (users.isEmpty()) {
            nAdapter.loadMoreEnd()
        } else {
            nAdapter.loadMoreComplete()
        }
        mRefresh.isRefreshing = false
    }

    override fun showError(error: Throwable) {
        // A null message shows an empty toast.
        showToast(this, error.message ?: "")
        // The failed page is asked for again on the next load-more.
        if (page > 0) page -= 1
        // Only the attached adapter is told the load failed; on a failed first page the index
        // stays 0.
        if (mType == Type.VISITOR) nAdapter.loadMoreFail() else mAdapter.loadMoreFail()
        mRefresh.isRefreshing = false
    }

    /**
     * On the following list, follow toggling is always allowed. On other lists it is allowed
     * directly for a level of 0, and otherwise only when checkVipStatus returns true.
     */
    override fun onFollowClick(level: Int, user: User) {
        if (mType == Type.FOLLOWING) {
            presenter?.toggleFollow(this, user)
        } else {
            if (level == 0) {
                presenter?.toggleFollow(this, user)
            } else {
                if (MembershipChecker.INSTANCE.checkVipStatus()) {
                    presenter?.toggleFollow(this, user)
                }
            }
        }
    }

    /**
     * Nothing opens when the user's gender equals the session gender, and nothing opens on the
     * blocked list. The following list always opens the profile. Other lists open it for a level
     * of 0, or when the membership check passes.
     */
    override fun onUserClick(level: Int, user: User) {
        if (UserSession.gender != user.gender) {
            if (mType == Type.BLOCK) {
                return
            }
            if (mType == Type.FOLLOWING) {
                UserActivity1.start(
                    context = this, user = user, result = false
                )
                return
            } else {
                if (level == 0) {
                    UserActivity1.start(
                        context = this, user = user, result = false
                    )
                    return
                } else {
                    val enabled = MembershipChecker.INSTANCE.checkVipStatus()
                    if (enabled) {
                        UserActivity1.start(
                            context = this,
                            user = user,
                            result = false
                        )
                    }
                }
            }
        }
    }

    /**
     * The row at position is removed locally before the unblock request is sent.
     */
    override fun onDeleteClick(position: Int, user: User) {
        // The row is removed from the user-row adapter before the presenter call is made.
        mAdapter.remove(position)
        presenter?.unblockUser(this, user)
    }

    /**
     * Runs on each resume, so the join prompt is re-evaluated after returning from
     * MemberActivity2. It shows only on the visitor list, and only when the session user's level
     * is 0. getUser()!! throws if there is no session user.
     */
    override fun onResume() {
        super.onResume()
        if (mType == Type.VISITOR) {
            if (UserSession.getUser()!!.level == 0) {
                (gp_joinvip.show())
            } else {
                (hide(gp_joinvip))
            }
        } else {
            (hide(gp_joinvip))
        }
    }

    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        // Removes only the first row whose id matches; if no row matches, nothing changes.
        val index = mAdapter.data.indexOfFirst { it.id == event.user.id }
        if (index >= 0) {
            mAdapter.remove(index)
        }
    }

    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        // Replaces every row whose id matches, not just the first one.
        mAdapter.data.forEachIndexed { index, data ->
            if (data.id == event.user.id) {
                mAdapter.setData(index, event.user)
            }
        }
    }


    /**
     * Maps the list type to a configured notification peer: VISITOR to visitor, FOLLOWER to hi and
     * FOLLOWING to follow. BLOCK marks nothing read. readConfig()!! throws if no config is stored.
     */
    private fun markConversationsRead() {
        val notification = AppConfigStore.INSTANCE.readConfig()!!.im
        if (mType == Type.VISITOR) {
            TIMManagerExt.getInstance().conversationList.filter {
                it.peer == notification.visitor
            }.forEach {
                // Each matching conversation is marked read separately. Every success posts
                // ACTION_CONTACT_UPDATE, so the event can fire once per matching conversation, and
                // errors are ignored.
                TIMConversationExt(it).setReadMessage(null, object : TIMCallBack {
                    override fun onSuccess() {
                        EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_CONTACT_UPDATE)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })
            }
        } else if (mType == Type.FOLLOWER) {
            TIMManagerExt.getInstance().conversationList.filter {
                it.peer == notification.hi
            }.forEach {
                TIMConversationExt(it).setReadMessage(null, object : TIMCallBack {
                    override fun onSuccess() {
                        EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_CONTACT_UPDATE)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })
            }
        } else if (mType == Type.FOLLOWING) {
            TIMManagerExt.getInstance().conversationList.filter {
                it.peer == notification.follow
            }.forEach {
                TIMConversationExt(it).setReadMessage(null, object : TIMCallBack {
                    override fun onSuccess() {
                        EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_CONTACT_UPDATE)
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })
            }
        }
    }
}
