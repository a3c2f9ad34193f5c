/*
 * Lets the user choose a gender, saves the chosen label through UserSession and opens
 * MainActivity. The choice lives only in the two views' selected flags until confirm. The screen
 * also reacts to Event objects: a sign-in event closes it and a sign event opens EntryActivity2.
 */
package com.gallarex.social.view.activity

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import app.feed.model.Event
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.activity.user.EntryActivity
import com.gallarex.social.view.activity.user.EntryActivity2
import kotlinx.android.synthetic.main.activity_choosegender.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SelectGenderActivity : BaseActivity<BaseView, Nothing>(true) {

    companion object Launcher {

        fun start(context: Context?) {
            context?.apply {
                startActivity<SelectGenderActivity>()
            }
        }
    }

    /**
     * Each gender click selects one view and clears the other, so at most one is selected at a
     * time.
     */
    private fun initClick() {
        gender_male.onClick {
            gender_male.isSelected = true
            gender_female.isSelected = false
        }
        gender_female.onClick {
            gender_male.isSelected = false
            gender_female.isSelected = true
        }
        mBackImage.onClick {
            finish()
        }
        tv_confirm.onClick {
            // The saved value is the text of a string resource, so it follows the current locale
            // rather than being a fixed code.
            val gender = if (gender_male.isSelected) {
                getString(R.string.text_gender_male)
            } else {
                // With neither view selected, a toast is shown and nothing is saved.
                if (!gender_female.isSelected) {
                    showToast(this@SelectGenderActivity, "请选择性别")
                    return@onClick
                }
                getString(R.string.text_gender_female)
            }
            UserSession.setGender(gender)
            // This screen stays open here; it closes only through the back button or the sign-in
            // event.
            MainActivity.start(this@SelectGenderActivity, true)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_choosegender

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, and it is set
        // before super.onCreate runs.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        initClick()
    }

    /**
     * No presenter exists, which the Nothing type argument enforces.
     */
    override fun createPresenter(): Nothing? = null

    @Subscribe
    fun onEvent(event: Event) {
        // Any other event type is ignored.
        when (event.type) {
            Event.EventAction.ACTION_SIGN_IN -> finish()
            Event.EventAction.ACTION_SIGN -> EntryActivity2.start(this)
            else -> {
            }
        }
    }
}
