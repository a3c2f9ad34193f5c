/*
 * Builds a profile tab that, on first visibility, embeds a recommended-feed list for the current
 * user, shows either a VIP card or a VIP row, wires menu taps to activities and fills the header
 * from the user. The user is copied from UserSession into mUser when the fragment is constructed,
 * and setupUser reads only that copy. An EventBus sign-in event refreshes the copy and re-runs
 * setupUser. The embedded feed is not rebuilt then, so it keeps the user id it was created with.
 */
package com.gallarex.social.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDate
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.show2
import com.gallarex.social.view.activity.CalendarActivity
import com.gallarex.social.view.activity.CertActivity
import com.gallarex.social.view.activity.FemaleCertActivity
import com.gallarex.social.view.activity.MemberActivity2
import com.gallarex.social.view.activity.PhonebilActivity
import com.gallarex.social.view.activity.ProfileActivity
import com.gallarex.social.view.activity.SettingsActivity
import com.gallarex.social.view.activity.YaoActivity
import com.gallarex.social.view.activity.user.AuthCenterActivity
import app.feed.model.Event
import app.feed.presenter2.EmptyPresenter
import app.model.filter.User
import kotlinx.android.synthetic.main.fragment_mine_new.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

class MineNewFragment :BaseFragment<BaseView, EmptyPresenter>(true),BaseView {

    /**
     * Read when the fragment is constructed, so creating it with no user in UserSession throws a
     * NullPointerException.
     */
    private var mUser: User = UserSession.user!!

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_new
    }
    /**
     * All views are set up here in one pass: first the child feed, then gender-based visibility,
     * then the click handlers and finally the user header.
     */
    override fun onFirstVisible() {
        showFeedRecommend()
        // Male users get the VIP purchase card, everyone else the VIP entry row
        if (UserSession.gender=="男") {
            lin_vip_woman.visibility = View.GONE
            con_man_vip.visibility= View.VISIBLE
            // Only on this branch is the photo cert menu hidden; the other branch leaves its
            // visibility as the layout sets it.
            mPhotoCertMenu.visibility = View.GONE
        }else{
            lin_vip_woman.visibility=View.VISIBLE
            con_man_vip.visibility= View.GONE
        }
        txt_change_mine.onClick(){
            ProfileActivity.launch(context)
        }
        lin_real.onClick {
             AuthCenterActivity.start(context)
        }
        lin_vip.onClick {
            MemberActivity2.start(context)
        }
        tv_byvip_man.onClick {
             MemberActivity2.start(context)
        }
        mCertMenu.onClick {
            startActivity(Intent(context, CertActivity::class.java))
        }
        mPhotoCertMenu.onClick {
            startActivity(Intent(context, FemaleCertActivity::class.java))
        }
        mSignMenu.onClick {
            startActivity(Intent(context, CalendarActivity::class.java))
        }
        mPhoneBillMenu.onClick {
            startActivity(Intent(context, PhonebilActivity::class.java))
        }
        mShakeMenu.onClick {
            startActivity(Intent(context, YaoActivity::class.java))
        }
        setupUser()
    }

    private fun showFeedRecommend(){
        val p = childFragmentManager.beginTransaction()
        // Using replace rather than add means a second call swaps the list instead of stacking
        // another one in mContainerLayout.
        p.replace(
            R.id.mContainerLayout,
            MyListFragment.newInstance(
                MyListFragment.Companion.ListType.FEED_RECOMMEND,
                mUser.id,
                returnResult = false
            )
        )
        // The commit runs asynchronously, so the child list is not attached until the fragment
        // manager executes the transaction.
        p.commit()
    }


    @SuppressLint("SetTextI18n")
    private  fun setupUser(){
        // Setting the listener again replaces the old one, so calling setupUser repeatedly does
        // not add extra handlers.
        mSettingsMenu.onClick {
            SettingsActivity.start(context, mUser)
        }
        // With age 25 and a city "X", this shows "25/X".
        mLocation.text = "${mUser.age}/${mUser.city}"
        mNickText.text = mUser.nick
        // The avatar URL is the CDN prefix joined directly to the avatar path, with no separator
        // added.
        Glide.with(this).load(AppConfigStore.INSTANCE.cdnUrl + mUser.avatar)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
            .into(avatar)

        if (AppConfigStore.INSTANCE.isLoaded || UserSession.user?.level == 0) {
            hide(mLevelImage)
        } else {
            show2(mLevelImage)
        }
        // A non-zero level shows expireTime formatted with the given date pattern; level 0 shows a
        // fixed promotional text instead.
        txt_vip_time.text = if(mUser.level != 0) "将于${formatDate(mUser.expireTime, "yyyy年MM月dd日")}到期" else "超级VIP重磅上线，多种权益低价享"
    }

    override fun createPresenter(): EmptyPresenter? {
        return EmptyPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseView() {}

    override fun showError(e: Throwable) {}

    @Subscribe
    fun onEvent(event: Event) {
        // Only sign-in reloads the user and redraws the header; every other event type is ignored.
        when (event.type) {
            Event.EventAction.ACTION_SIGN_IN -> {
                mUser = UserSession.user!!
                setupUser()
            }
            else -> {}
        }
    }
    @Subscribe
    fun onThreeEvent(event: Event) {


    }
}
