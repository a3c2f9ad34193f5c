/*
 * Shows the matched user's nick and avatar, taken from the intent extra that launch stores. Back
 * and retry both just finish the screen. Go-chat opens ChatActivity only for an active account
 * with membership enabled.
 */
package com.gallarex.social.view.activity

import android.content.Context
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.MembershipChecker
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.setImage
import app.model.filter.User
import kotlinx.android.synthetic.main.activity_matchsuccess.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 匹配成功
 */
class MatchSuccessActivity : BaseActivity<BaseView, BasePresenter<BaseView>>(false) {

  lateinit var mUser: User

  /**
   * The user goes under key "data", which initView reads back, so the activity must be started
   * with that extra.
   */
  companion object Launcher {
    fun launch(
        context: Context?,
        user: User
    ) {
      context?.startActivity<MatchSuccessActivity>("data" to user)
    }
  }

  override fun getLayoutId(): Int = R.layout.activity_matchsuccess

  /**
   * No presenter is used on this screen.
   */
  override fun createPresenter(): Nothing? = null

  override fun initView() {
    // The !! makes a missing "data" extra throw here.
    mUser = intent.getParcelableExtra("data")!!
    tv_title.text = mUser.nick
    iv_back.onClick { finish() }
    setImage(iv_avatar, mUser.avatar)
    tv_retry.onClick { finish() }
    tv_gochat.onClick {
      // An inactive account gets postSignAction. An active one without membership enabled gets no
      // action.
      if (!UserSession.isAccountActive()) {
        postSignAction()
      } else if (MembershipChecker.INSTANCE.isEnabled()) {
        ChatActivity.start(this@MatchSuccessActivity, mUser)
      }
    }
  }

}
