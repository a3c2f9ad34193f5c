/*
 * Collects a new user's profile one field at a time, checks it, then uploads the avatar and
 * registers the user. Each menu row calls openEditor with a field index from 0 to 10. The chosen
 * value comes back to applyValue through one of three routes: a picker lambda, onActivityResult
 * with the index as request code, or onSelectedPaths. applyValue writes the value into mUser and
 * refreshes the row. editingField is the state these routes share, and the presenter callbacks
 * drive submission to its end.
 */
package com.gallarex.social.view.activity.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDate
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.numberRange
import com.gallarex.social.common.internal.selectImageWithCamera
import com.gallarex.social.common.internal.selectLocation
import com.gallarex.social.common.internal.selectSingle
import com.gallarex.social.common.internal.selectTime
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.activity.MainActivity
import com.gallarex.social.view.activity.TextEditorActivity
import app.model.filter.User
import app.presenter.user.UserInfoPresenter
import app.presenter.view.profile.ProfileUploadView
import kotlinx.android.synthetic.main.activity_init.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class InitActivity : BaseActivity<ProfileUploadView, UserInfoPresenter>(), ProfileUploadView {

    companion object {
        fun start(context: Context?, user: User) {
            context?.startActivity<InitActivity>("data" to user)
        }
    }

    private lateinit var mUser: User
    private lateinit var mProgress: LoadingDialog
    /**
     * Holds the index of the field whose picker is open, or -1 when none is; openEditor sets it
     * and applyValue resets it.
     */
    private var editingField = -1

    override fun getLayoutId() = R.layout.activity_init

    override fun initView() {
        // The !! throws if the screen is opened without a "data" User extra, which start() always
        // supplies.
        mUser = intent.getParcelableExtra<User>("data")!!
        mProgress = LoadingDialog(this, R.string.load_uploading, false)

        mActionBar.setTitleRes(R.string.title_profile_init) { onBackPressed() }
        mActionBar.setAction(R.string.text_next) { validateAndSubmit() }

        mAvatarLayout.onClick { openEditor(0) }
        mNickMenu.onClick { openEditor(1) }
        mIntroMenu.onClick { openEditor(2) }
        mBirthMenu.onClick { openEditor(3) }
        mLocationMenu.onClick { openEditor(4) }
        mGenderMenu.onClick { openEditor(5) }
        mOccMenu.onClick { openEditor(6) }
        mIncomeMenu.onClick { openEditor(7) }
        mHeightMenu.onClick { openEditor(8) }
        mQQMenu.onClick { openEditor(9) }
        mWeChatMenu.onClick { openEditor(10) }
    }

    // Opens the picker or editor for the given field and remembers which field is being edited
    private fun openEditor(field: Int) {
        when (field) {
            0 -> selectImageWithCamera(this, field, true, false)
            1 -> TextEditorActivity.start(this, field, R.string.item_nick, mUser.nick, 2, 12)
            2 -> TextEditorActivity.start(this, field, R.string.item_intro, mUser.intro, 2, 64)
            3 -> selectTime(this, mUser.birthday) { applyValue(editingField, it) }
            4 -> selectLocation(this, mUser.province, mUser.city) { applyValue(editingField, it) }
            5 -> selectSingle(this, listOf(getString(R.string.text_gender_male), getString(R.string.text_gender_female)), mUser.gender) { applyValue(editingField, it) }
            6 -> {
                // Any gender other than the male string, null included, gets the female occupation
                // list; the !! on the next line throws if the config or the list is missing.
                val data = if (mUser.gender == getString(R.string.text_gender_male)) AppConfigStore.INSTANCE.readConfig()?.option?.occupationMale else AppConfigStore.INSTANCE.readConfig()?.option?.occupationFemale
                selectSingle(this, data!!, mUser.occupation) { applyValue(editingField, it) }
            }
            7 -> selectSingle(this, AppConfigStore.INSTANCE.readConfig()?.option?.income!!, mUser.income) { applyValue(editingField, it) }
            // Offers 140 to 200 with 170 preselected when no height is set yet.
            8 -> selectSingle(this, numberRange(140, 200), if (mUser.height == null) "170" else mUser.height.toString()) { applyValue(editingField, it) }
            9 -> TextEditorActivity.start(this, field, R.string.item_qq, mUser.qq, 1, 20)
            10 -> TextEditorActivity.start(this, field, R.string.item_wechat, mUser.wechat, 1, 30)
        }
        // Assigned after the picker or editor has been launched; the lambda pickers above read
        // this value.
        editingField = field
    }

    override fun onBackPressed() {
        // Back shows the exit dialog instead of closing, so the half-filled profile is not dropped
        // silently.
        showExitDialog()
    }

    private fun validateAndSubmit() {
        // Only the first missing field in this order is reported; with both nick and intro null,
        // the toast names nick only.
        val errorMsg = when {
            mUser.avatar == null -> getString(R.string.hint_blank, getString(R.string.item_avatar))
            mUser.nick == null -> getString(R.string.hint_blank, getString(R.string.item_nick))
            mUser.intro == null -> getString(R.string.hint_blank, getString(R.string.item_intro))
            mUser.birthday == null -> getString(R.string.hint_blank, getString(R.string.item_birthday))
            mUser.province == null || mUser.city == null -> getString(R.string.hint_blank, getString(R.string.item_location))
            mUser.gender == null -> getString(R.string.hint_blank, getString(R.string.item_gender))
            mUser.occupation == null -> getString(R.string.hint_blank, getString(R.string.item_occupation))
            else -> null
        }
        if (errorMsg != null) {
            showToast(this, errorMsg)
            return
        }
        // The gender-specific rules run after the common ones: male requires income, and female
        // requires height plus a non-empty QQ or WeChat.
        if (mUser.gender == getString(R.string.text_gender_male) && mUser.income == null) {
            showToast(this, getString(R.string.hint_blank, getString(R.string.item_income)))
            return
        }
        if (mUser.gender == getString(R.string.text_gender_female) && mUser.height == null) {
            showToast(this, getString(R.string.hint_blank, getString(R.string.item_height)))
            return
        }
        if (mUser.gender == getString(R.string.text_gender_female) && mUser.wechat == "" && mUser.qq == "") {
            showToast(this, "微信和QQ必填一项")
            return
        }
        // Submission is a chain: uploadAvatar, then showUploadUrl registers the user, then
        // showUser finishes the screen.
        mProgress.show()
        presenter?.uploadAvatar(mUser.avatar!!)
    }

    override fun showUser(user: User) {
        // Only status is copied into the local user, since onUploadProfile routes on it; the full
        // returned user goes to the session.
        this.mUser.status = user.status
        UserSession.saveUser(user)
        // Called with no error, which takes the success branch in onUploadProfile.
        onUploadProfile(null)
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message)
        mProgress.dismiss()
    }

    override fun onUploadProfile(error: Throwable?) {
        // Status 0 or 5 opens the main screen and 4 opens JoinActivity; any other status just
        // finishes the screen.
        if (error == null) {
            mProgress.dismiss()
            when (mUser.status) {
                0, 5 -> MainActivity.start(this, true)
                4 -> JoinActivity.start(this, mUser)
            }
            finish()
            return
        }

        // On failure the avatar is cleared and the camera hint comes back, so the user must pick
        // the image again before resubmitting; showError then toasts and dismisses the progress
        // dialog.
        mUser.avatar = null
        setImage(mAvatarImage, null)
        mCameraImage.visibility = View.VISIBLE
        showError(error)
    }

    override fun createPresenter() = UserInfoPresenter()

    override fun showUploadUrl(path: String) {
        // Replaces the local image path with the one returned by the upload, so registerUser sends
        // the uploaded path.
        mUser.avatar = path
        if (mUser.gender == "男"){
            mUser.qq = ""
            mUser.wechat = ""
        }
        presenter?.registerUser(mUser)
    }

    override fun onSelectedPaths(field: Int, data: ArrayList<String>) {
        super.onSelectedPaths(field, data)
        // Only the first selected path is used; an empty list throws here.
        applyValue(field, data[0])
        Log.e("picture", data[0])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor leaves the field unchanged; a missing "content" extra is applied as
        // an empty string.
        if (resultCode != Activity.RESULT_OK) return
        val value = data?.getStringExtra("content") ?: ""
        // The editor was started with the field index as its request code, so requestCode picks
        // the field directly.
        applyValue(requestCode, value)
    }

    private fun applyValue(field: Int, value: String) {
        // Indices match openEditor. Each branch updates both mUser and the visible row so they
        // stay in step.
        when (field) {
            0 -> { // avatar
                mUser.avatar = value
                setImage(mAvatarImage, mUser.avatar, false)
                mCameraImage.visibility = View.GONE
            }
            1 -> { // nick
                mUser.nick = value
                mNickMenu.setContent(mUser.nick)
            }
            2 -> { // intro
                mUser.intro = value
                mIntroMenu.setContent(mUser.intro)
            }
            3 -> { // birthday
                // The time picker's string must parse as a Long, or toLong throws.
                mUser.birthday = value.toLong()
                mBirthMenu.setContent(formatDate(mUser.birthday, "yyyy-MM-dd"))
            }
            4 -> { // location
                // Expects "province,city"; for example, "A,B" stores A and B and shows "AB". A
                // value with no comma makes values[1] throw.
                val values = value.split(",")
                mUser.province = values[0]
                mUser.city = values[1]
                mLocationMenu.setContent("${mUser.province}${mUser.city}")
            }
            5 -> { // gender
                // Any gender choice clears occupation, because the occupation lists differ by
                // gender. Male also drops height and hides the height, QQ and WeChat rows; female
                // drops income and shows those rows. A value matching neither string only shows
                // the occupation row.
                mUser.gender = value
                mGenderMenu.setContent(mUser.gender)
                mOccMenu.show()
                if (mUser.gender == getString(R.string.text_gender_male)) {
                    mIncomeMenu.show()
                    mUser.height = null
                    mHeightMenu.setContent(null)
                    mQQMenu.setContent(null)
                    mWeChatMenu.setContent(null)
                    mHeightMenu.hide()
                    mQQMenu.hide()
                    mWeChatMenu.hide()
                    mUser.occupation = null
                    mOccMenu.setContent(null)
                } else if (mUser.gender == getString(R.string.text_gender_female)) {
                    mUser.income = null
                    mIncomeMenu.setContent(null)
                    mIncomeMenu.hide()
                    mHeightMenu.show()
                    mQQMenu.show()
                    mWeChatMenu.show()
                    mUser.occupation = null
                    mOccMenu.setContent(null)
                }
            }
            6 -> { // occupation
                mUser.occupation = value
                mOccMenu.setContent(mUser.occupation)
            }

            7 -> { // income
                mUser.income = value
                mIncomeMenu.setContent(mUser.income)
            }

            8 -> { // height
                // Picker entries come from numberRange, so toInt expects a plain integer string
                // such as "170", displayed as "170cm".
                mUser.height = value.toInt()
                mHeightMenu.setContent("${mUser.height}cm")
            }
            9 -> { // qq
                mUser.qq = value
                mQQMenu.setContent(mUser.qq)
            }
            10 -> { // wechat
                mUser.wechat = value
                mWeChatMenu.setContent(mUser.wechat)
            }
        }
        // Cleared after every apply, so a late callback cannot reach the field that was just
        // written.
        editingField = -1
    }
}
