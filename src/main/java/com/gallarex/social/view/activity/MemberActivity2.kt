/*
 * Shows an alternative membership screen with avatar, nickname and expiry text; its purchase
 * button opens VipActivity instead of buying in place. initView wires the purchase and back
 * buttons, creates the loading dialog, then fills the header with refreshUser. A completed load
 * and a sign-in event both re-read UserSession and redraw the header, while showError only shows
 * the message and closes the progress dialog.
 */
package com.gallarex.social.view.activity

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView
import app.feed.model.Event
import app.model.filter.User
import app.presenter.user.SplashPresenter
import app.presenter.view.UserDetailView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDate
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.activity.user.VipActivity
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

class MemberActivity2 : BaseActivity<UserDetailView, SplashPresenter>(true), UserDetailView {


    /**
     * Read from UserSession at construction, so a signed-in user must exist; refreshUser replaces
     * it.
     */
    private var user: User = UserSession.user!!

    /**
     * Dismissed by onLoadComplete and showError.
     */
    private lateinit var mProgress: LoadingDialog

    override fun createPresenter() = SplashPresenter()

    override fun getLayoutId() = R.layout.activity_black_member

    override fun initView() {
        initPurchaseButtons()
        initBack()
        mProgress = LoadingDialog(this, R.string.load_purchase, false)
        refreshUser()
    }

    override fun showUser(user: User) {

    }

    override fun onLoadComplete() {
        showToast(this, R.string.text_purchase_success)
        mProgress.dismiss()
        // Unlike MemberActivity, a completed load also redraws the header with the refreshed
        // session user.
        refreshUser()
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
        mProgress.dismiss()
    }

    @Subscribe
    fun onEvent(event: Event) {
        when (event.type) {
            Event.EventAction.ACTION_SIGN_IN -> refreshUser()
            else -> {}
        }
    }


    private fun initPurchaseButtons() {
        // Price labels are built here but not applied to any view
        val price1 = SpannableString("¥98")
        val price2 = SpannableString("¥168")
        val price3 = SpannableString("¥388")
        // One span is shared by all three strings. It sets 13 density-independent pixels (true
        // selects dip) on index 0 only, the currency sign.
        val span = AbsoluteSizeSpan(13, true)
        price1.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        price2.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        price3.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)


        // Buying is handed off to VipActivity instead of being started on this screen.
        findViewById<TextView>(R.id.tv_alipay).onClick {
            VipActivity.start(this@MemberActivity2)
        }

    }

    private fun initBack(){
        findViewById<ImageView>(R.id.img_vip_back).onClick {
            finish()
        }
    }

    private fun refreshUser(){
        user = UserSession.user!!
        setImage(findViewById<RoundedImageView>(R.id.img_head), user.avatar, true)
        findViewById<TextView>(R.id.txt_nick).apply {
            text = user.nick;
        }
        findViewById<TextView>(R.id.mInfoText).apply {
            // Level 0 shows the not-activated text. Any other level, including 3, shows the expiry
            // date formatted as year, month and day.
            text = if(user.level==0) "会员暂未开通" else "将于${formatDate(user.expireTime, "yyyy年MM月dd日")}到期"
        }
        user.level
    }

    companion object {

        /**
         * A null context is ignored. FLAG_ACTIVITY_NEW_TASK lets callers without an activity
         * context, such as an application context, start this screen.
         */
        fun start(context: Context?) {
            if (context == null) return
            Intent(context, MemberActivity2::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(this)
            }
        }

    }
}
