/*
 * Phone-number entry screen for signing in. initView either forwards to the main screen or wires
 * the input. The check button validates the number, asks PhoneCodePresenter for an auth code, and
 * then locks itself until showResponse or showError unlocks it. A response code from 200 to 300
 * opens the SMS screen with the number; any other code toasts the server message. An
 * ACTION_SIGN_IN event received through EventBus closes the screen.
 */
package com.gallarex.social.view.activity.user

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import app.config.Response
import app.feed.model.Event
import app.presenter.user.PhoneCodePresenter
import app.presenter.view.profile.ResponseView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.isPhoneNumber
import com.gallarex.social.common.internal.showKeyboard
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.activity.MainActivity
import com.gallarex.social.view.activity.SmsActivity2
import java.net.HttpURLConnection
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class EntryActivity : BaseActivity<ResponseView, PhoneCodePresenter>(true), ResponseView {
    /**
     * Set only on a successful response and read from the field at that moment, not when the
     * request was sent. If the text is edited while the request is pending, the edited number goes
     * to SmsActivity2.
     */
    private lateinit var mPhone: String

    companion object {
        fun start(context: Context?) {
            context?.startActivity<EntryActivity>()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_login
    }

    override fun initView() {
        // Either condition alone skips the input screen; the activity finishes right after
        // starting MainActivity.
        if( MainActivity.isAlive() || UserSession.isAccountActive()){
            gotoMain()
        } else {
            initClick()
        }
    }

    private fun initClick() {
        val editText = findViewById<EditText>(R.id.edit_login_tel_input)
        showKeyboard(editText)
        findViewById<ImageView>(R.id.img_login_back).onClick { finish() }
        findViewById<LinearLayout>(R.id.txt_tel_check).onClick {
            // Validation and the request both read the field's current text, so the number checked
            // is the number sent.
            if (!isPhoneNumber(findViewById<EditText>(R.id.edit_login_tel_input).text.toString())) {
                Toast.makeText(this@EntryActivity, R.string.hint_phone_format, Toast.LENGTH_SHORT).show()
                return@onClick
            }

            presenter?.requestAuthCode(findViewById<EditText>(R.id.edit_login_tel_input).text.toString())
            // This blocks a second request while one is pending. showResponse and showError make
            // it clickable again.
            findViewById<LinearLayout>(R.id.txt_tel_check).isClickable = false
        }
        findViewById<EditText>(R.id.edit_login_tel_input).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This toggles isEnabled, which is separate from the isClickable lock set on
                // click, so typing does not unlock a pending request. An empty field disables the
                // button.
                findViewById<LinearLayout>(R.id.txt_tel_check).isEnabled = !findViewById<EditText>(R.id.edit_login_tel_input).text.isNullOrEmpty()
            }
        })
    }

    override fun createPresenter(): PhoneCodePresenter {
        return PhoneCodePresenter()
    }

    override fun showResponse(response: Response<*>) {
        // Both comparisons are strict, so codes 200 through 300 count as success. For example, 300
        // opens the SMS screen, while 199 or 301 shows a toast.
        if (HttpURLConnection.HTTP_OK > response.code ||
            HttpURLConnection.HTTP_MULT_CHOICE < response.code
        ) {
            val toast = Toast.makeText(applicationContext, response.message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        } else {
            mPhone = findViewById<EditText>(R.id.edit_login_tel_input).text.toString()
            SmsActivity2.Launcher.start(this@EntryActivity, mPhone)
        }
        // The button is unlocked in both branches, so a failed code can be retried.
        findViewById<LinearLayout>(R.id.txt_tel_check).isClickable = true
    }

    override fun showError(error: Throwable) {
        // A network or presenter error also unlocks the button.
        showToast(this, error.message)
        findViewById<LinearLayout>(R.id.txt_tel_check).isClickable = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flag is set before super.onCreate, so it is in place before the base class
        // runs.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
    }

    private fun gotoMain(){
        MainActivity.start(this, false)
        finish()
    }
    @Subscribe
    fun onEvent(event: Event) {
        when (event.type) {
            Event.EventAction.ACTION_SIGN_IN ->{
                finish()
            }
            else ->{

            }
        }
    }
}
