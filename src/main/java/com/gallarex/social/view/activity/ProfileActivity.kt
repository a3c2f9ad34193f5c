/*
 * Lets the signed-in user edit their profile and sends the edited user to the presenter when they
 * confirm. A click calls openEditor with a field index, which opens a picker or the text editor
 * screen and records that index in currentField. Results come back through picker callbacks,
 * onActivityResult or onSelectedPaths, and each one ends in saveField. saveField writes the value
 * into mUser and redraws the summary views. The same index numbering (0 avatar through 18 wechat)
 * must match in openEditor and saveField. Confirming shows the loading dialog, and either
 * onSuccess or showError dismisses it.
 */
package com.gallarex.social.view.activity

import android.content.Context
import android.content.Intent
import app.config.Config
import app.model.filter.User
import app.presenter.UserEditPresenter
import app.presenter.view.SuccessView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDate
import com.gallarex.social.common.internal.numberRange
import com.gallarex.social.common.internal.selectImageWithCamera
import com.gallarex.social.common.internal.selectLocation
import com.gallarex.social.common.internal.selectMulti
import com.gallarex.social.common.internal.selectSingle
import com.gallarex.social.common.internal.selectTime
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_profile.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ProfileActivity : BaseActivity<SuccessView, UserEditPresenter>(), SuccessView {

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun launch(context: Context?) {
            context?.run {
                startActivity<ProfileActivity>()
            }
        }
    }

    /**
     * Taken from UserSession in initView. Every edit is written here until confirm.
     */
    private lateinit var mUser: User
    private lateinit var mOption: Config.Option
    private lateinit var mProgress: LoadingDialog
    /**
     * Set by saving field 0 and never reset, so any avatar pick marks the avatar as a local path
     * for both display and upload.
     */
    private var avatarChanged = false
    /**
     * The position in these lists is the stored value for smoking, drinking and driving, so
     * reordering a list changes what saved numbers mean.
     */
    private val smokingOptions = listOf("从不吸烟", "经常吸烟", "偶尔吸烟")
    private val drinkingOptions = listOf("从不饮酒", "经常饮酒", "偶尔饮酒")
    private val drivingOptions = listOf("没有驾照", "炉火纯青", "新手上路")

    override fun getLayoutId() = R.layout.activity_profile

    override fun createPresenter() = UserEditPresenter()

    /**
     * Shows only gender, avatar, nick, birthday, location and occupation. The other fields are
     * stored in mUser but not displayed on this screen.
     */
    private fun refreshViews() {
        txt_gender.text = mUser.gender
        // A newly picked avatar is a local path, so it is loaded without the CDN prefix.
        setImage(mAvatarImage, mUser.avatar, prefix = !avatarChanged)
        mNickMenu.content = mUser.nick
        mBirthMenu.content = formatDate(mUser.birthday, "yyyy-MM-dd")
        mLocationMenu.content = "${mUser.province}${mUser.city}"
        mOccMenu.content = mUser.occupation
    }

    /**
     * Each result path calls this with the raw string. Fields 3, 7 and 8 must parse as numbers or
     * the conversion throws.
     */
    private fun saveField(field: Int, value: String) {
        when (field) {
            0 -> {
                mUser.avatar = value
                avatarChanged = true
            }
            1 -> mUser.nick = value
            2 -> mUser.intro = value
            3 -> mUser.birthday = value.toLong()
            4 -> {
                // Location arrives as "province,city". For a municipality the first part becomes
                // the city too, so "上海,X" stores city 上海.
                mUser.province = value.split(",")[0]
                // Municipalities use the province name as the city
                mUser.city = value.split(",").run {
                    if (this[0] == "北京" || this[0] == "上海" || this[0] == "天津" || this[0] == "重庆") this[0] else this[1]
                }
            }
            5 -> mUser.occupation = value
            6 -> mUser.income = value
            7 -> mUser.height = value.toInt()
            8 -> mUser.weight = value.toInt()
            9 -> mUser.coupleAttitude = value
            10 -> mUser.sexAttitude = value
            // A comma-joined multi-select result is split back into a list.
            11 -> mUser.tag = value.split(",")
            12 -> mUser.skill = value.split(",")
            13 -> mUser.emotion = value
            // A value not in the list stores -1.
            14 -> mUser.smoking = smokingOptions.indexOf(value)
            15 -> mUser.drinking = drinkingOptions.indexOf(value)
            16 -> mUser.driving = drivingOptions.indexOf(value)
            17 -> mUser.qq = value
            18 -> mUser.wechat = value
        }
        // Cleared so no edit counts as pending after a save.
        currentField = -1
        refreshViews()
    }

    /**
     * The callbacks for fields 3 to 10 read currentField instead of the field argument, so they
     * depend on the assignment at the end of this method. Fields 13 to 16 capture field directly.
     */
    private fun openEditor(field: Int) {
        when (field) {
            0 -> selectImageWithCamera(this, field, true, false)
            1 -> TextEditorActivity.start(this, field, R.string.item_nick, mUser.nick, 2, 12)
            2 -> TextEditorActivity.start(this, field, R.string.item_intro, mUser.intro, 2, 64)
            3 -> selectTime(this, mUser.birthday) { value -> saveField(currentField, value) }
            4 -> selectLocation(this, mUser.province, mUser.city) { value ->
                saveField(currentField, value)
            }
            5 -> selectSingle(this, if (mUser.gender == getString(R.string.text_gender_male))
                mOption.occupationMale else mOption.occupationFemale, mUser.occupation) { value ->
                saveField(currentField, value)
            }
            6 -> selectSingle(this, mOption.income, mUser.income) { value ->
                saveField(currentField, value)
            }
            // Preselects 170 when no height is stored. Weight falls back to 60 the same way.
            7 -> selectSingle(this, numberRange(140, 200), mUser.height?.toString() ?: "170") { value ->
                saveField(currentField, value)
            }
            8 -> selectSingle(this, numberRange(40, 100), mUser.weight?.toString() ?: "60") { value ->
                saveField(currentField, value)
            }
            9 -> selectSingle(this, if (mUser.gender == getString(R.string.text_gender_male))
                mOption.coupleAttitudeMale else mOption.coupleAttitudeFemale, mUser.coupleAttitude) { value ->
                saveField(currentField, value)
            }
            10 -> selectSingle(this, mOption.sexAttitude, mUser.sexAttitude) { value ->
                saveField(currentField, value)
            }
            // The result comes back through onActivityResult with field as the request code.
            11 -> selectMulti(this, field, R.string.item_tag, if (mUser.gender == getString(R.string.text_gender_male))
                mOption.tagMale else mOption.tagFemale, mUser.tag)
            12 -> selectMulti(this, field, R.string.item_skill, mOption.skill, mUser.skill)
            13 -> selectSingle(this, mOption.emotion, mUser.emotion) { saveField(field, it) }
            // A null stored choice preselects the first option.
            14 -> selectSingle(this, smokingOptions, smokingOptions[mUser.smoking ?: 0]) { saveField(field, it) }
            15 -> selectSingle(this, drinkingOptions, drinkingOptions[mUser.drinking ?: 0]) { saveField(field, it) }
            16 -> selectSingle(this, drivingOptions, drivingOptions[mUser.driving ?: 0]) { saveField(field, it) }
            17 -> TextEditorActivity.start(this, field, R.string.item_qq, mUser.qq, 1, 20)
            18 -> TextEditorActivity.start(this, field, R.string.item_wechat, mUser.wechat, 1, 30)
        }
        currentField = field
    }

    // Field being edited; -1 when no edit is pending
    private var currentField = -1

    /**
     * Only the first selected path is kept. It arrives as field 0 from the avatar picker.
     */
    override fun onSelectedPaths(field: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(field, paths)
        saveField(field, paths[0])
    }

    /**
     * Requires a signed-in user and a stored config; the non-null assertions throw otherwise. Only
     * fields 0, 1, 3, 4 and 5 get click handlers here.
     */
    override fun initView() {
        mProgress = LoadingDialog(this, R.string.load_uploading, false)
        mUser = UserSession.user!!
        mOption = AppConfigStore.INSTANCE.readConfig()!!.option
        mActionBar.setTitleRes(R.string.title_profile_edit) { onBackPressed() }
        // The dialog stays up until the presenter calls onSuccess or showError.
        mActionBar.setAction(R.string.text_confirm) {
            mProgress.show()
            // avatarChanged tells updateProfile whether the avatar holds a newly selected path.
            presenter?.updateProfile(mUser, avatarChanged)
        }
        refreshViews()
        mAvatarLayout.onClick { openEditor(0) }
        mNickMenu.onClick { openEditor(1) }
        mBirthMenu.onClick { openEditor(3) }
        mLocationMenu.onClick { openEditor(4) }
        mOccMenu.onClick { openEditor(5) }
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message)
        mProgress.dismiss()
    }

    /**
     * For the text editor and multi-select screens, the request code is the field index. Cancelled
     * results are ignored, and a missing "content" extra is saved as an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val value = data?.getStringExtra("content") ?: ""
            saveField(requestCode, value)
        }
    }

    /**
     * Closes the screen only after the presenter reports the update succeeded.
     */
    override fun onSuccess() {
        showToast(this, R.string.text_edit_success)
        mProgress.dismiss()
        finish()
    }
}
