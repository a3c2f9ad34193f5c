/*
 * Hosts the five bottom tabs, swapping one fragment into mContainer per tap, and reacts to account
 * state. On start it loads config and, for a signed-in account, logs into IM and reloads the user;
 * LoginPresenter answers through setRefreshing (IM ready, so the unread badge can be read) and
 * showUnread, whose count routes the account as sign-in does. EventBus events refresh the badge,
 * sign out, or send the user back to EntryActivity2. A weak static reference lets other code find
 * the live instance.
 */
package com.gallarex.social.view.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.feed.model.Event
import app.presenter.LoginPresenter
import app.presenter.view.UnreadView
import com.afollestad.materialdialogs.MaterialDialog
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.LocationHolder
import com.gallarex.social.common.internal.LocationService
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.activity.register.GenderSelectActivity
import com.gallarex.social.view.activity.user.EntryActivity2
import com.gallarex.social.view.activity.user.JoinActivity
import com.gallarex.social.view.fragment.ContainerFragment2
import com.gallarex.social.view.fragment.MessageFragment
import com.gallarex.social.view.fragment.MineNewFragment
import com.gallarex.social.view.fragment.NormalMatchFragment
import com.gallarex.social.view.pop.RegisterPop
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import java.lang.ref.WeakReference

/**
 * 首页：人/动态、配对、消息、我的 五个标签
 */
class MainActivity : BaseActivity<UnreadView, LoginPresenter>(true), UnreadView {

    companion object {
        /**
         * Weak, so the static reference never keeps a destroyed activity in memory; set in
         * initView, cleared in onDestroy.
         */
        private var current: WeakReference<MainActivity>? = null

        /** premission: 进入后请求定位权限；survey: 新入会用户填写来源问卷 */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, premission: Boolean, survey: Boolean = false) {
            context?.startActivity<MainActivity>("premission" to premission, "survey" to survey)
        }

        @JvmStatic
        fun isAlive(): Boolean = getActivity() != null

        @JvmStatic
        fun getActivity(): MainActivity? = current?.get()?.takeUnless { it.isFinishing }
    }

    private val locationService = LocationService()
    private lateinit var tabs: List<TextView>

    override fun getLayoutId() = R.layout.activity_main

    override fun createPresenter() = LoginPresenter()

    override fun initView() {
        // Set first, so getActivity sees this instance during the rest of setup.
        current = WeakReference(this)
        tabs = listOf(R.id.mTabUser, R.id.mTabFeed, R.id.mTabMatch, R.id.mTabMessage, R.id.mTabMine).map { findViewById<TextView>(it) }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // Needs tabs filled in above; the activity always opens on tab 0.
        selectTab(0)

        presenter?.loadConfig()
        // IM login and user reload happen only for a full account; guests get config only.
        if (UserSession.isAccountActive()) {
            presenter?.loginIm()
            presenter?.loadUser()
        }
        if (intent.getBooleanExtra("premission", false)) {
            MainActivityPermissionsKt.updateLocationWithPermissionCheck(this)
        }
        if (intent.getBooleanExtra("survey", false)) {
            // 刚入会：注册成功提示（可继续完善资料），再填问卷
            UserSession.getUser()?.let { XPopup.Builder(this).asCustom(RegisterPop(this, it)).show() }
            showSurvey()
        }
    }

    private fun selectTab(index: Int) {
        // 游客没有“我的”页：先去登录
        if (index == 4 && !UserSession.isAccountActive()) return postSignAction()
        val fragment: Fragment = when (index) {
            0 -> ContainerFragment2.newInstance(1)
            1 -> ContainerFragment2.newInstance(2)
            2 -> NormalMatchFragment()
            3 -> MessageFragment()
            else -> MineNewFragment()
        }
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // Each tap builds a new fragment, even for the tab already shown, and replaces the old
        // one.
        supportFragmentManager.beginTransaction().replace(R.id.mContainer, fragment).commit()
    }

    /** 定位权限已获得：取一次位置并上传 */
    fun updateLocation() {
        locationService.startLocation(this) {
            // errorCode 0 is a fix; other results are dropped. A fix is kept in LocationHolder for
            // everyone, but uploaded only for a signed-in account.
            if (it.errorCode == 0) {
                LocationHolder.setAmapLocation(it)
                if (UserSession.isAccountActive()) {
                    presenter?.updateLocation(it.longitude.toString(), it.latitude.toString(), it.province ?: "", it.city ?: "")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result on so the permission check started from initView can go on.
        MainActivityPermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    private fun showSurvey() {
        val answers = resources.getStringArray(R.array.survey_answers)
        MaterialDialog.Builder(this)
            .content(R.string.text_survey_title)
            .items(*answers)
            .itemsCallback { _, _, _, text -> presenter?.submitSurvey(text.toString()) }
            .show()
    }

    override fun setRefreshing(refreshing: Boolean) {
        // IM 登录成功后才有会话可读
        if (refreshing) refreshUnread()
    }

    /** 取回的账号状态（LoginPresenter.loadUser）：与登录时一样分流 */
    override fun showUnread(count: Int) {
        refreshUnread()
        // Without a saved profile only the badge is refreshed. Any count other than 1 to 4 does
        // nothing further.
        val user = UserSession.getUser() ?: return
        when (count) {
            1 -> {
                GenderSelectActivity.start(this, user)
                // Finished so Back does not return to this screen.
                finish()
            }
            // 被封禁或禁用：走账号关闭的流程
            2, 3 -> EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_CLOSED_USER)
            // 未交入会费：入会页会关闭首页
            4 -> JoinActivity.start(this, user)
        }
    }

    /** 消息标签的未读角标：所有会话未读数之和 */
    private fun refreshUnread() {
        // Sums unread counts over every IM conversation, e.g. 40 + 50 + 20 = 110, shown as "…"; 99
        // or fewer is shown as the number, and 0 hides the badge.
        val unread = TIMManagerExt.getInstance().conversationList.sumOf { TIMConversationExt(it).unreadMessageNum }
        // 标签栏里的角标（消息页的会话行也有 mUnreadText）
        val badge = (findViewById<View>(R.id.mTabMessage).parent as View).findViewById<TextView>(R.id.mUnreadText)
        badge.text = if (unread < 100) unread.toString() else "…"
        badge.visibility = if (unread > 0) View.VISIBLE else View.GONE
    }

    override fun showError(e: Throwable) {
        showToast(this, e.message)
    }

    @Subscribe
    fun onEvent(event: Event) {
        // ActionEventMapping turns the event type into a case number; types with no case 1 to 4
        // fall through to the check on the type itself below.
        when (ActionEventMapping.CASE_BY_ACTION[event.type.ordinal]) {
            1 -> refreshUnread()
            2 -> {
                showToast(this, getString(R.string.text_signed_out_passive))
                toWelcome()
            }
            // 账号被关闭：先退出登录（再收到 ACTION_SIGN_OUT_PASSIVE 回到欢迎页）
            3 -> UserSession.signOut(true)
            4 -> toWelcome()
            // 入会页打开时关闭首页
            else -> when (event.type) {
                Event.EventAction.ACTION_FINISH_BYMAIN -> finish()
                // 游客点了需要登录的操作（选性别页已关闭，由首页带去登录）
                Event.EventAction.ACTION_SIGN -> toWelcome()
                else -> {}
            }
        }
    }

    private fun toWelcome() {
        EntryActivity2.start(this)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if it still points here, so a newer MainActivity already registered keeps
        // its reference.
        if (current?.get() == this) current = null
    }
}
