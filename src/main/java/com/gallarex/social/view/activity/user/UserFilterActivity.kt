/*
 * Lets the user edit a UserFilter received under the intent extra "data" and hands it back as the
 * activity result. Launcher.start opens the screen for a result. initView reads the filter, wires
 * the controls and draws the labels. The age slider and the menus change the shared filter in
 * place and then call updateSummary. Confirming returns the filter with RESULT_OK, and the city
 * picker reports back through onActivityResult with request 101. Actions are gated by the session
 * user's level and by MembershipChecker.requireVip().
 */
package com.gallarex.social.view.activity.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import app.model.filter.UserFilter
import com.gallarex.social.R
import app.feed.presenter2.EmptyPresenter
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.MembershipChecker
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.selectSingle
import com.gallarex.social.view.activity.CityWanderActivity
import kotlinx.android.synthetic.main.activity_user_filter.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class UserFilterActivity : BaseActivity<BaseView, EmptyPresenter>() {

    /**
     * Assigned in initView before any control touches it; every edit changes this one object,
     * which is what confirm returns.
     */
    private lateinit var filter: UserFilter

    // Whether the VIP prompt was already shown for the current touch gesture
    private var vipPrompted = false

    @SuppressLint("SetTextI18n")
    private fun updateSummary() {
        mAgeText.text = "${filter.minAge}岁 - ${filter.maxAge}岁"
        mLocationMenu.text = if (filter.city == null) "不限" else filter.city
        filter.income = "${filter.maxIncome - filter.minIncome}"
        mVidMenu.setContent(if (filter.vid) getString(R.string.text_pass) else null)
        mEduMenu.setContent(if (filter.edu) getString(R.string.text_pass) else null)
        mOccMenu.setContent(if (filter.occ) getString(R.string.text_pass) else null)
        mCarMenu.setContent(if (filter.car) getString(R.string.text_pass) else null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_filter
    }

    override fun initView() {
        // The !! throws if the extra is absent; Launcher.start always supplies it.
        filter = intent.getParcelableExtra("data")!!
        // setupAction must run first because it seeds the slider thumbs from filter before the
        // labels are drawn.
        setupAction()
        updateSummary()
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupAction() {
        mActionBar.setTitleRes(R.string.title_filter_user) { onBackPressed() }
        // A level 0 user is sent to VipActivity and the screen stays open; otherwise, including
        // when there is no session user, the edited filter is returned.
        mActionBar.setAction(R.string.text_confirm) {
            val self = UserSession.getUser()

            if (self != null && self.level == 0) {
                VipActivity.start(this)
            } else {
                val intent = Intent()
                intent.putExtra("data", filter)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        // Thumb 0 holds minAge and thumb 1 holds maxAge, matching the indexes handled in the
        // listener below.
        mAgeSlider.getThumb(0).setValue(filter.minAge)
        mAgeSlider.getThumb(1).setValue(filter.maxAge)
        mAgeSlider.setOnThumbValueChangeListener { multiSlider, thumb, thumbIndex, value ->
            when (thumbIndex) {
                0 -> filter.minAge = value
                1 -> filter.maxAge = value
            }

            updateSummary()

            // This touch listener is attached on the first value change and replaced on each later
            // change.
            mAgeSlider.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Resetting the flag on each new press allows at most one VIP prompt per
                        // gesture, raised on release.
                        vipPrompted = false
                    }

                    MotionEvent.ACTION_UP -> {
                        val self = UserSession.getUser()

                        if (self != null && self.level == 0 && !vipPrompted) {
                            VipActivity.start(this)
                            vipPrompted = true
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the slider still handles the
                // drag.
                false
            }
        }

        // Level 0 users go to VipActivity. Otherwise the city picker opens only when requireVip()
        // returns true, carrying the current city and request code 101.
        mLocationMenu.onClick {
            val self = UserSession.getUser()

            if (self != null && self.level == 0) {
                VipActivity.start(this@UserFilterActivity)
            } else if (MembershipChecker.INSTANCE.requireVip()) {
                val intent = Intent(this@UserFilterActivity, CityWanderActivity::class.java)
                intent.putExtra("city", filter.city)
                startActivityForResult(intent, 101)
            }
        }

        mEduMenu.onClick {
            if (MembershipChecker.INSTANCE.requireVip()) {
                selectSingle(this@UserFilterActivity,
                    listOf(getString(R.string.text_pass)),
                    if (filter.edu) getString(R.string.text_pass) else null,
                    true
                ) {
                    // The choice list holds only text_pass, preselected when the flag is set; any
                    // answer other than text_unlimited sets the flag. The occupation and car menus
                    // below follow the same pattern.
                    filter.edu = it != getString(R.string.text_unlimited)
                    updateSummary()
                }
            }
        }

        mOccMenu.onClick {
            if (MembershipChecker.INSTANCE.requireVip()) {
                selectSingle(this@UserFilterActivity,
                    listOf(getString(R.string.text_pass)),
                    if (filter.occ) getString(R.string.text_pass) else null,
                    true
                ) {
                    filter.occ = it != getString(R.string.text_unlimited)
                    updateSummary()
                }
            }
        }

        mCarMenu.onClick {
            if (MembershipChecker.INSTANCE.requireVip()) {
                selectSingle(this@UserFilterActivity,
                    listOf(getString(R.string.text_pass)),
                    if (filter.car) getString(R.string.text_pass) else null,
                    true
                ) {
                    filter.car = it != getString(R.string.text_unlimited)
                    updateSummary()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests, cancellations and results without data leave filter unchanged, as does a
        // missing "city" extra.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val city = data.getStringExtra("city") ?: return
            // The "不限" label maps back to a null city, the same case updateSummary shows with that
            // label.
            filter.city = if ("不限" == city) null else city
            mLocationMenu.text = city
        }
    }

    companion object Launcher {
        fun start(activity: Activity?, requestCode: Int, filter: UserFilter) {
            // A null activity starts nothing; the filter travels under "data", the key initView
            // reads.
            activity ?: return
            activity.startActivityForResult<UserFilterActivity>(requestCode, "data" to filter)
        }
    }
}
