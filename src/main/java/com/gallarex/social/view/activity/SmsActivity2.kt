/*
 * Handles the SMS-code step of sign-in for the phone number passed in the launching intent.
 * initView starts a 60-second resend countdown and sends the typed code to LoginPresenter. The
 * presenter answers through AuthView: onCodeResult after a resend, onAuthSuccess once the code is
 * accepted (which loads the user), showUser to route by account status, and showError on failure.
 * progressDialog is shown while verifying and dismissed in showUser or showError, and the
 * countdown subscription is kept so onDestroy can cancel it.
 */
package com.gallarex.social.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.model.filter.User
import app.feed.model.Event
import app.presenter.user.LoginPresenter
import app.presenter.view.profile.AuthView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.isPhoneNumber
import com.gallarex.social.common.internal.showKeyboard
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.activity.register.GenderSelectActivity
import com.gallarex.social.view.activity.user.JoinActivity
import kotlinx.android.synthetic.main.activity_new_login_check.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class SmsActivity2 : BaseActivity<AuthView, LoginPresenter>(), AuthView {
    companion object Launcher {
        /**
         * Does nothing for a null context; the phone travels under the "data" extra that initView
         * reads back.
         */
        fun start(context: Context?, phone: String) {
            if (context == null) {
                return
            }
            context.startActivity<SmsActivity2>("data" to phone)
        }
    }

    /**
     * Turns an interval tick into seconds left: tick 0 gives 60 and tick 59 gives 1, so with
     * take(60) the label never shows 0.
     */
    private object RemainingSeconds: Func1<Long, Long> {
        override fun call(t: Long?): Long {
            return 60 - t!!
        }
    }

    private lateinit var progressDialog: LoadingDialog
    private lateinit var timer: Observable<Long>
    private lateinit var subscription: Subscription
    private lateinit var phone: String


    /**
     * The code must be exactly four characters; the outcome arrives later through onAuthSuccess or
     * showError.
     */
    private fun verifyCode(phone: String, code: String) {
        if (!isPhoneNumber(phone)) {
            showToast(this, R.string.hint_phone_format)
            return
        }
        if (code.isBlank() || code.length != 4) {
            showToast(this, R.string.hint_code_format)
            return
        }

        /* 展示进度框*/
        progressDialog.show()
        presenter?.loginWithCode(phone, code)

    }


    /**
     * doOnSubscribe greys the label and swaps its click handler for an empty one, so no resend is
     * possible until doOnCompleted restores it through resetCountdown.
     */
    private fun startCountdown() {
        timer = Observable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .take(60)
                .map(RemainingSeconds)
                .doOnSubscribe {
                    txt_login_yanzheng.textColorResource = R.color.text
                    txt_login_yanzheng.onClick {  }
                }
                .doOnCompleted { resetCountdown() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
        // Each tick formats the retry text with the remaining seconds, 60 down to 1.
        subscription = timer.subscribe { txt_login_yanzheng.text = getString(R.string.hint_fetching_retry, it) }
    }


    /**
     * Wrapped in runOnUiThread because doOnCompleted sits before observeOn and so runs on the
     * interval's background thread. The restored handler requests a new code, whose result comes
     * back to onCodeResult.
     */
    private fun resetCountdown() {
        runOnUiThread {
            txt_login_yanzheng.textColorResource = R.color.black
            txt_login_yanzheng.textResource = R.string.text_fetch_code
            txt_login_yanzheng.onClick {
                if (!isPhoneNumber(phone)) {
                    showToast(this@SmsActivity2, R.string.hint_phone_format)
                    return@onClick
                }
                txt_login_yanzheng.textResource = R.string.hint_fetching
                presenter?.sendAuthCode(phone) // 发送验证码
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_login_check
    }

    /**
     * A failed resend re-enables the button at once so the user can try again.
     */
    override fun onCodeResult(isSuccess: Boolean, message: String?) {
        if (isSuccess) {
            showToast(this, R.string.hint_fetching_success)
            startCountdown()
        } else {
            showToast(this, message)
            resetCountdown()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // toString turns a missing extra into the text "null" rather than a null value.
        phone = intent.getStringExtra("data").toString()
        showKeyboard(pc_1)

        progressDialog = LoadingDialog(this, R.string.load_checking, false)
        // 登录
        txt_login_check.onClick {
            // An empty field is caught here; a non-empty code of the wrong length is caught in
            // verifyCode.
            if(TextUtils.isEmpty(pc_1.text))
                showToast(this@SmsActivity2, "请输入验证码")
            else
                verifyCode(phone, pc_1.text.toString())
        }
        img_login_back.onClick {
            finish()
        }
        // 启动验证码获取定时器
        startCountdown()

        txt_login_tel.text = phone
    }

    override fun showError(error: Throwable) {
        // Swaps this one exact error text for a prompt to enter a correct code; any other message
        // is shown as is.
        val message = if(error.message == "it must not be null"){
            "请输入正确的验证码"
        }else{
            error.message
        }
        showToast(this, message)
        progressDialog.dismiss()
    }

    override fun showUser(user: User) {
        progressDialog.dismiss()
        // Status 4 opens JoinActivity until AppConfigStore reports loaded, then MainActivity.
        // Statuses 0, 4 and 5 post the sign-in event.
        when(user.status) {
            1 -> {
                GenderSelectActivity.start(this, user)
                finish()
            }
            2 -> showToast(this, R.string.hint_block)
            3 -> showToast(this, R.string.hint_disable)
            4 -> {
                if (!AppConfigStore.INSTANCE.isLoaded()) {
                    JoinActivity.start(this, user)
                } else {
                    MainActivity.start(this, true)
                }
                EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_SIGN_IN)
            }
            0, 5 -> {
                MainActivity.start(this, true)
                EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_SIGN_IN)
            }
        }
        // Runs for every status, so 2 and 3 close the screen after their toast, and so does any
        // unlisted value.
        finish()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun onAuthSuccess() {
        // 登陆验证码成功
        presenter?.loadCurrentUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Reading the lateinit field before startCountdown assigned it throws; the empty catch
            // swallows that and any error from unsubscribe.
            subscription.unsubscribe()
        } catch (e: Exception) {
        }
    }
}
