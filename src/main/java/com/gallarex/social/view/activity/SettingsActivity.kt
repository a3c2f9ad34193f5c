/*
 * Settings screen that shows the signed-in user's phone number and the app version name, and sends
 * each menu row to another screen, a dialog or an action. initView reads the User stored under the
 * "data" extra, so the activity has to be opened through start or with that extra. The feedback
 * row opens the text editor with request code 8420, and onActivityResult matches that code to send
 * the returned text to the backup API service. Sign-out asks for confirmation, then cancels
 * notifications, ends the session and closes the screen.
 */
package com.gallarex.social.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.model.filter.User
import app.feed.presenter2.UserInfoPresenter
import app.presenter.view.user.UserCardView
import com.afollestad.materialdialogs.MaterialDialog
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.NotificationHelper
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.network.ApiClient
import com.gallarex.social.view.activity.user.ThisPhoneActivity
import kotlinx.android.synthetic.main.activity_settings.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingsActivity : BaseActivity<UserCardView, UserInfoPresenter>(), UserCardView {
    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }

    /**
     * Assigned once in initView; reading it before that throws because it is lateinit.
     */
    private lateinit var mUser: User
    override fun initView() {
        // This runs first in initView, so a missing "data" extra fails here through !! before any
        // view is filled in.
        mUser = intent.getParcelableExtra("data")!!
        presenter?.loadUser()
        txt_beta.text = versionName
        txt_phone.text = mUser.phone
        lin_phone.onClick {
            ThisPhoneActivity.start(this@SettingsActivity)
        }
        mMsgMenu.onClick {
            showNotificationPermissionDialog()
        }
        mActionBar.setTitleRes(R.string.title_settings) { finish() }
        mBlockMenu.onClick { YinsiActivity.companion.start(this@SettingsActivity) }
        mTermMenu.onClick {
            WebBrowserActivity.LAUNCHER.launch(this@SettingsActivity, getString(R.string.title_term), AppConfigStore.INSTANCE.agreementUrl)
        }
        mPrivacyMenu.onClick {
            WebBrowserActivity.LAUNCHER.launch(this@SettingsActivity, getString(R.string.title_privacy), AppConfigStore.INSTANCE.privacyUrl)
        }
        mClearMenu.onClick {
            showToast(this@SettingsActivity, R.string.text_cache_cleared)
        }
        mFeedMenu.onClick {
            // The request code 8420 must match the branch in onActivityResult that sends the
            // returned text to doAdvice, or the feedback is silently dropped.
            TextEditorActivity.start(this@SettingsActivity, 8420, R.string.title_feedback, null, 16, 100, "请描述一下你的建议和问题！")
        }
        mSignoutText.onClick {
            MaterialDialog.Builder(this@SettingsActivity).run {
                content(R.string.text_signout_hint)
                negativeText(R.string.text_cancel)
                positiveText(R.string.text_confirm)
                // Notifications are cancelled while this activity is still a usable context, the
                // session is signed out with false as given, and only then does the screen finish.
                onPositive { d, w ->
                    NotificationHelper.cancelAllNotifications(this@SettingsActivity)
                    UserSession.signOut(false)
                    finish()
                }
                show()
            }
        }
    }

    override fun showError(error: Throwable) {

    }

    /**
     * Computed again on every read through PackageManager for this app's own package; a null
     * versionName becomes an empty string so the text view never receives null.
     */
    private val versionName: String
        get() {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            return packageInfo.versionName ?: ""
        }


    /**
     * The dialog appears only when notifications are disabled for the app; when they are enabled,
     * tapping the row shows nothing.
     */
    fun showNotificationPermissionDialog() {
        val managerCompat = NotificationManagerCompat.from(this)
        val isOpened = managerCompat.areNotificationsEnabled()
        if (!isOpened) {
            val dlgHint = AlertDialog.Builder(this)
                .setTitle("提示").setMessage("请在“通知”中打开通知权限")
                .setNegativeButton(
                    "取消",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                        }
                    }
                )
                .setPositiveButton(
                    "去设置",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                            val intent = Intent()
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            // On Android 8.0 (O) and later the settings screen takes the package
                            // from EXTRA_APP_PACKAGE; older versions get the package and uid under
                            // the "app_package" and "app_uid" extras instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                //8.0
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            } else {
                                intent.putExtra("app_package", packageName)
                                intent.putExtra("app_uid", applicationInfo.uid)
                            }
                            startActivity(intent)
                        }
                    }
                )
                .create()
            dlgHint.show()
            // The dialog's buttons exist only after show(), so recolouring them has to come after
            // that call.
            dlgHint.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            dlgHint.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        }

    }

    override fun showUser(user: User) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored; only RESULT_OK combined with request code 8420 leads to a
        // network call.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                8420 -> {
                    // A null "content" string returns without sending anything, while data itself
                    // is assumed to be non-null.
                    val textContent = data!!.getStringExtra("content")
                    if (textContent == null) return
                    // On success a fixed toast is shown; on failure the error's message is shown,
                    // or an empty string when it has none.
                    ApiClient.instance.apiServiceBackup.doAdvice(textContent)
                        .mapResponse()
                        .subscribe({ showToast(this, R.string.text_send_success) }, { showToast(this, it.message ?: "") })
                }
            }
        }
    }

    companion object {
        fun start(context: Context?, user: User) {
            // Puts the user under the "data" key that initView reads; a null context makes this
            // call do nothing.
            context?.startActivity<SettingsActivity>("data" to user)
        }
    }
}
