/*
 * Signs a user in by phone number and SMS code. The fetch handler set in enableFetch checks the
 * phone number and asks the presenter for a code. onCodeResult then either starts a 60-second
 * countdown or restores fetching. The Next action and the keyboard action both run submitCode,
 * which calls loginWithCode. onAuthSuccess loads the current user, and showUser routes by status
 * and finishes. startCountDown sets the subscription, and onDestroy cancels it.
 */
package com.gallarex.social.view.activity

import app.model.filter.User
import app.presenter.user.LoginPresenter
import app.presenter.view.profile.AuthView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.hideKeyboard
import com.gallarex.social.common.internal.isPhoneNumber
import com.gallarex.social.common.internal.showKeyboard
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.activity.user.InitActivity
import com.gallarex.social.view.activity.user.JoinActivity
import kotlinx.android.synthetic.main.activity_sms.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.textColorResource
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class SmsActivity : BaseActivity<AuthView, LoginPresenter>(), AuthView {
    private lateinit var progressDialog: LoadingDialog

    override fun getLayoutId(): Int
        = R.layout.activity_sms

    /**
     * On success the phone input stays disabled until the countdown ends. On failure enableFetch
     * re-enables it and restores the fetch handler.
     */
    override fun onCodeResult(success: Boolean, msg: String?) {
        if (success) {
            showToast(this, R.string.hint_fetching_success)
            startCountDown()
        } else {
            showToast(this, msg)
            enableFetch()
        }
    }

    override fun initView() {
        progressDialog = LoadingDialog(this, R.string.load_checking, false)
        mActionBar.setNavigation("") { onBackPressed() }
        mActionBar.setAction(R.string.text_next) {
            submitCode(mPhoneInput.text.toString(), mCodeInput.text.toString())
        }
        mTermLinkText.onClick {
            WebBrowserActivity.LAUNCHER.launch(this@SmsActivity, getString(R.string.title_term), AppConfigStore.INSTANCE.agreementUrl)
        }
        showKeyboard(mPhoneInput)
        // The keyboard action on the code field submits exactly as the Next action does.
        mCodeInput.onEditorAction { _, _, _ ->
            submitCode(mPhoneInput.text.toString(), mCodeInput.text.toString())
        }
        enableFetch()
    }

    /**
     * Dismisses the dialog opened by submitCode and returns focus to the code field so the user
     * can retry.
     */
    override fun showError(error: Throwable) {
        showToast(this, error.message)
        progressDialog.dismiss()
        showKeyboard(mCodeInput)
    }

    override fun showUser(user: User) {
        progressDialog.dismiss()
        // Statuses 3 and 2 only show a toast. A status outside 0 to 4 matches no branch, but the
        // screen still finishes either way.
        when (user.status) {
            3 -> showToast(this, R.string.hint_disable)
            2 -> showToast(this, R.string.hint_block)
            4 -> JoinActivity.Launcher.start(this, user)
            0 -> {
                MainActivity.start(this, true)
            }
            1 -> InitActivity.start(this, user)
        }
        finish()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * The progress dialog from submitCode stays open until showUser or showError dismisses it.
     */
    override fun onAuthSuccess() {
        presenter?.loadCurrentUser()
    }

    private lateinit var timer: Observable<Long>
    private lateinit var subscription: Subscription

    private fun startCountDown() {
        // interval emits 0 to 59, one per second, and take(60) completes after the last one. The
        // map turns these into 60 down to 1.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map(RemainingSeconds)
                .doOnSubscribe {
                    // Greys out the fetch text and swaps its click handler for a no-op, so no new
                    // code can be requested mid-countdown.
                    mFetchText.textColorResource = R.color.text
                    // taps are ignored while the countdown runs
                    mFetchText.onClick { }
                }.doOnCompleted { enableFetch() }
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
        // Kept in a field so onDestroy can stop the ticks once the screen is gone.
        subscription = timer.subscribe {
            mFetchText.text = getString(R.string.hint_fetching_retry, it)
        }
    }

    object RemainingSeconds : Func1<Long, Long> {
        /**
         * For example, tick 0 gives 60 and tick 59 gives 1, so the label never shows 0.
         */
        override fun call(current: Long): Long = 60 - current
    }

    private fun enableFetch() {
        // doOnCompleted sits before observeOn, so it runs on the interval's scheduler rather than
        // the main thread. Hence the hop to the UI thread.
        runOnUiThread {
            mPhoneInput.isEnabled = true
            mFetchText.textColorResource = R.color.accent
            mFetchText.setText(R.string.text_fetch_code)
            mFetchText.onClick {
                val phone = mPhoneInput.text.toString()
                if (isPhoneNumber(phone)) {
                    mFetchText.setText(R.string.hint_fetching)
                    mPhoneInput.isEnabled = false
                    // Clears any code typed for an earlier request.
                    mCodeInput.setText(null)

                    showKeyboard(mCodeInput)
                    presenter?.sendAuthCode(phone)
                } else {
                    showToast(this, R.string.hint_phone_format)
                    showKeyboard(mPhoneInput)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // subscription is lateinit. If no countdown ever started, reading it throws, and the catch
        // absorbs that.
        try {
            subscription.unsubscribe()
        } catch (e: Exception) {
        }
    }

    private fun submitCode(phone: String, code: String) {
        hideKeyboard(mPhoneInput)
        hideKeyboard(mCodeInput)
        // The when yields the view to focus for the keyboard. The success branch returns early, so
        // no keyboard appears while the dialog shows.
        when {
            !isPhoneNumber(phone) -> {
                showToast(this, R.string.hint_phone_format)
                mPhoneInput
            }
            // The code must be exactly four characters. For example, "12" is rejected, and so is
            // four spaces.
            code.isBlank() || code.length != 4 -> {
                showToast(this, R.string.hint_code_format)
                mCodeInput
            }
            else -> {
                progressDialog.show()
                presenter?.loginWithCode(phone, code)
                return
            }
        }.let { showKeyboard(it) }
    }
}
