/*
 * Lets the user set match filters: how matches are found (smart recommendation, nearby, or another
 * city), an age range and a switch flag, all stored in the "matchfilter" SPUtils preferences.
 * initView restores the saved mode and city and wires the rows, which either swap the check icons
 * or, for users without a level, open the VIP screen. Another city comes back from
 * CityWanderActivity through onActivityResult. The title-right save button works out the final
 * mode from the check icons and the city text, writes every value, posts an EventBus event and
 * closes the screen.
 */
package com.gallarex.social.view.activity.feed

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.util.Constants
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.view.activity.CityWanderActivity
import com.gallarex.social.view.activity.user.VipActivity

import io.apptik.widget.MultiSlider

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * A settings screen with no presenter; all state lives in its fields and the shared preferences.
 */
class MatchFilterActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {
    private var touchFlag = false
    /**
     * 1 means a specific other city is chosen, 0 means smart recommendation or nearby; it is
     * stored under "citymode".
     */
    var cityMode = 0
    var wanderProvince = ""
        private set
    var wanderCity = ""
        private set
    var minAge = 18
    var maxAge = 60
    /**
     * Read once from the "from" extra, defaulting to 1. Only 1 restores and saves city settings
     * and opens the city picker.
     */
    val fromType: Int by lazy {
        intent.getIntExtra("from", 1)
    }

    /**
     * Keys used: sure, citymode, wanderprovince, wandercity, nearby, minage and maxage.
     */
    val spUtils = SPUtils.getInstance("matchfilter")
    override fun preInit() {
        handleStatusCode(-1)
        onFlagChanged(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_matchfilter
    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initView() {
        val switchSure = findViewById<Switch>(R.id.switch_sure)
        // Users without a level cannot toggle the switch; tapping it sends them to VipActivity
        // instead.
        switchSure.isClickable = UserSession.hasLevel()

        // The stored flag is reset to 0 each time the view is built, then follows the switch's
        // checked state.
        spUtils.put("sure", 0)
        switchSure.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                spUtils.put("sure", if (b) 1 else 0)
            }

        })
        val switchVip = findViewById<Switch>(R.id.switch_sure)

        switchVip.setOnClickListener {
            if (!UserSession.hasLevel()) {
                startActivity<VipActivity>()
            }
        }
        val llZhineng = findViewById<LinearLayout>(R.id.ll_zhineng)
        // Clearing the city text matters because save treats any non-empty city other than "不限" as
        // other-city mode, which would override this check.
        llZhineng.setOnClickListener {
            val imgZhineng = findViewById<ImageView>(R.id.img_zhineng)
            imgZhineng.setVisibility(View.VISIBLE)
            val imgFujin = findViewById<ImageView>(R.id.img_fujin)
            imgFujin.setVisibility(View.GONE)
            val tvCity = findViewById<TextView>(R.id.tv_city)
            tvCity.setText("")
        }
        val llFujin = findViewById<LinearLayout>(R.id.ll_fujin)
        llFujin.setOnClickListener {
            // Nearby mode needs a level. Otherwise the row only opens the VIP screen.
            if (UserSession.hasLevel()) {
                val imgZhineng = findViewById<ImageView>(R.id.img_zhineng)
                imgZhineng.setVisibility(View.GONE)
                val imgFujin = findViewById<ImageView>(R.id.img_fujin)
                imgFujin.setVisibility(View.VISIBLE)
                val tvCity = findViewById<TextView>(R.id.tv_city)
                tvCity.setText("")
            } else {
                startActivity<VipActivity>()
            }
        }

        LogUtils.d(fromType)
        val titleRight = findViewById<TextView>(R.id.title_right)
        titleRight.setText("保存")
        // For fromType 1, a saved cityMode of 0 dims the city label, and 1 shows the saved city.
        // Any other caller starts with empty city text, so save falls back to whichever check is
        // shown.
        if (fromType == 1) {
            cityMode = spUtils.getInt("citymode", 0)
            LogUtils.d(cityMode)
            if (cityMode == 0) {
                setCityDimmed()
            } else {
                wanderCity = spUtils.getString("wandercity")

                wanderProvince = spUtils.getString("wanderprovince")

                refreshCityView()
            }
        } else {
            val tvCity = findViewById<TextView>(R.id.tv_city)
            tvCity.setText("")
        }


        // 只勾选已保存的方式：0 智能推荐，2 附近的人，3 其他城市（都不勾）
        val nearby = spUtils.getInt("nearby", 0)
        // With nothing saved, nearby reads as 0, so smart recommendation starts checked.
        findViewById<ImageView>(R.id.img_zhineng).visibility = if (nearby == 0) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.img_fujin).visibility = if (nearby == 2) View.VISIBLE else View.GONE

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_city).getText()) && findViewById<TextView>(R.id.tv_city).getText() == "不限") {
            findViewById<ImageView>(R.id.img_zhineng).visibility = View.GONE
            findViewById<ImageView>(R.id.img_fujin).visibility = View.GONE
            wanderCity = ""
            findViewById<TextView>(R.id.tv_city).text = wanderCity
        }
        initClick()
        initAgeSlider()
        updateAgeText()
    }

    private fun initClick() {
        val titleLeft = findViewById<ImageView>(R.id.title_left)
        titleLeft.setOnClickListener {
            finish()
        }
        val otherCity = findViewById<LinearLayout>(R.id.ll_othercity)
        // Taps do nothing unless fromType is 1. Request code 101 is the one onActivityResult waits
        // for.
        otherCity.setOnClickListener {
            if (fromType == 1) {
                if (UserSession.hasLevel()) {
                    val intent = Intent(this, CityWanderActivity::class.java)
                    intent.putExtra("city", wanderCity)
                    startActivityForResult(intent, 101)
                } else {
                    VipActivity.start(this)
                }
            }
        }
        val titleRight = findViewById<TextView>(R.id.title_right)
        // The order matters: the visible check writes nearby 0 or 2 first, then a real city
        // overrides it. For example, city text "Hangzhou" gives cityMode 1 and nearby 3, while
        // empty or "不限" gives cityMode 0.
        titleRight.setOnClickListener {
            if (findViewById<ImageView>(R.id.img_fujin).visibility == View.VISIBLE) {
                spUtils.put("nearby", 2)
                cityMode = 0
            }
            if (findViewById<ImageView>(R.id.img_zhineng).visibility == View.VISIBLE) {
                spUtils.put("nearby", 0)
                cityMode = 0
            }
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_city).text) && findViewById<TextView>(
                    R.id.tv_city
                ).text != "不限"
            ) {
                cityMode = 1
                spUtils.put("nearby", 3)
            } else {
                cityMode = 0
            }
            if (fromType == 1) {
                // citymode is written after cityMode is recomputed above, so the stored value is
                // the mode being saved.
                spUtils.put("citymode", cityMode)
                spUtils.put("wanderprovince", wanderProvince)
                spUtils.put("wandercity", wanderCity)
            }

            // Ages are saved for every caller. A new Constants instance is posted on the default
            // EventBus before the screen closes.
            spUtils.put("minage", minAge)
            spUtils.put("maxage", maxAge)
            EventBus.getDefault().post(Constants())
            finish()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initAgeSlider() {
        val minThumb: MultiSlider.Thumb =
            (findViewById<MultiSlider>(R.id.mAgeSlider)).getThumb(0)
        minThumb.setValue(minAge)


        val maxThumb: MultiSlider.Thumb =
            (findViewById<MultiSlider>(R.id.mAgeSlider)).getThumb(1)
        maxThumb.setValue(maxAge)
        (findViewById<MultiSlider>(R.id.mAgeSlider)).setOnThumbValueChangeListener(object :
            MultiSlider.OnThumbValueChangeListener {
            override fun onValueChanged(
                multiSlider: MultiSlider?,
                thumb: MultiSlider.Thumb?,
                thumbIndex: Int,
                value: Int
            ) {
                // Each move updates only the field for the moved thumb, then redraws the label.
                if (thumbIndex == 0) minAge = value
                if (thumbIndex == 1) maxAge = value
                updateAgeText()
                (findViewById<MultiSlider>(R.id.mAgeSlider)).setOnTouchListener(object :
                    View.OnTouchListener {
                    // Returning false leaves the event unconsumed, so the slider still handles the
                    // drag itself.
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> touchFlag = false
                            MotionEvent.ACTION_UP -> if (!touchFlag) touchFlag = true
                        }
                        return false
                    }
                })
            }
        })
    }

    /**
     * 更新年龄范围显示
     */
    @SuppressLint("SetTextI18n")
    private fun updateAgeText() {
        // For example, 18 and 60 show as "18岁 - 60岁".
        findViewById<TextView>(R.id.mAgeText)!!.text =
            minAge.toString() + "岁 - " + maxAge + "岁"
    }

    private fun setCityDimmed() {
        // A lowered opacity marks the city label as inactive while no other city is in use.
        findViewById<TextView>(R.id.tv_city).alpha =  0.4F
    }

    /**
     * Shows wanderCity at full opacity with a right arrow. The arrow is tinted only when a
     * non-blank city is set, and the VIP icon is made fully opaque too.
     */
    private fun refreshCityView() {
        findViewById<ImageView>(R.id.iv_wandervip).alpha = 1F
        findViewById<TextView>(R.id.tv_city).text = wanderCity
        val drawable = resources.getDrawable(R.drawable.ic_rightarrow, theme)
        if (!wanderCity.isBlank()) {
            drawable.setTint(ContextCompat.getColor(this, R.color.black6))
        }
        findViewById<TextView>(R.id.tv_city)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        findViewById<TextView>(R.id.tv_city).alpha = 1F
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing "city" extra returns early and leaves every field and stored value
                    // unchanged.
                    val result = data.getStringExtra("city") ?: return
                    wanderCity = result
                    // An empty result or "不限" clears city mode; any other value turns it on.
                    if (!TextUtils.isEmpty(result) && result != "不限") {
                        cityMode = 1
                    } else {
                        cityMode = 0
                    }
                    // nearby is written as 3 right away, before save. Both checks are hidden so
                    // the screen shows other-city mode.
                    spUtils.put("nearby", 3)
                    findViewById<ImageView>(R.id.img_zhineng).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_fujin).visibility = View.GONE
                    refreshCityView()
                }
            }
        }
    }

}
