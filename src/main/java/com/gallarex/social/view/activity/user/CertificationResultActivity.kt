/*
 * Shows the result of an identity check, in one of two modes chosen by the "data" extra. When that
 * extra is "0", it shows a loading popup and starts native face verification with the "paths"
 * token. Any pass, fail or not-done verdict from the SDK then triggers a backend check, and that
 * check's outcome picks the image and text drawn by showResult. Any other mode skips verification
 * and shows a fixed success state. The popup is created in startFaceVerify and dismissed in
 * showResult, so that ordering must be kept.
 */
package com.gallarex.social.view.activity.user

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.network.ApiClient
import com.gallarex.social.common.internal.AuthStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.ActionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CertificationResultActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {
    /**
     * Token handed unchanged to RPVerify.startByNative; it is read from the "paths" extra.
     */
    private lateinit var mPath: String
    /**
     * Mode flag from the "data" extra. Only the exact string "0" runs face verification; any other
     * value, such as "1", shows the success state straight away.
     */
    private  lateinit var mIsNs: String

    companion object {
        /**
         * A null context makes this a no-op. A null paths or data value is still passed as an
         * extra, and initView's !! then throws on launch.
         */
        fun start(context: Context?, paths: String?, data: String?){
            context?.startActivity<CertificationResultActivity>("paths" to paths, "data" to data)
        }
    }
    /**
     * Assigned only in startFaceVerify. showResult is reached only through that flow, so the popup
     * exists by the time it is dismissed.
     */
    private lateinit var popupView: BasePopupView

    override fun getLayoutId(): Int {
        return R.layout.activity_certification_result
    }

    override fun initView() {
        // Both extras must be present; a missing one throws here, before any view is set up.
        mPath = intent.getStringExtra("paths")!!
        mIsNs = intent.getStringExtra("data")!!
        if (mIsNs == "0") {
            findViewById<ActionBar>(R.id.action_bar).setTitleText("真人认证") { finish() }
            startFaceVerify()
        } else {
            findViewById<ActionBar>(R.id.action_bar).setTitleText("女神认证") { finish() }
            // In this mode no network call is made and no popup is shown, so showResult never
            // runs.
            setImage(findViewById<ImageView>(R.id.img_rz_result), R.mipmap.icon_renzheng_success)
            findViewById<TextView>(R.id.txt_result_rz).text = getString(R.string.text_nvshen_seccess)
        }
        findViewById<TextView>(R.id.txt_goto_result).onClick { finish() }
    }

    /**
     * This screen has no presenter; the base class receives null.
     */
    override fun createPresenter(): Nothing? {
        return null
    }

    private fun startFaceVerify() {
        //加载中显示
        popupView = XPopup.Builder(this)
                .asLoading("请稍等...")
                .show()
        RPVerify.startByNative(
            this,
            mPath,
            object : RPEventListener {
                override fun onFinish(
                    auditResult: RPResult,
                    s: String?,
                    s1: String?
                ) {
                    // All three handled verdicts call checkCertification, so the SDK verdict
                    // itself does not choose what is shown; the backend check does. Any other
                    // RPResult value leads to no call.
                    if (auditResult == RPResult.AUDIT_PASS) {
                        checkCertification()
                        // 认证通过
                        Log.e("eaudit_code", s!!)
                    } else if (auditResult == RPResult.AUDIT_FAIL) {
                        checkCertification()
                        // 认证不通过
                        Log.e("fail_code", s!!)
                    } else if (auditResult == RPResult.AUDIT_NOT) {
                        checkCertification()
                        // 认证未执行或者未认证完成
                        Log.e("error_code", s!!)
                        showToast(this@CertificationResultActivity, s)
                    }
                }
            })
    }

    private fun checkCertification() {
        // On success it shows state 1 and then fetches the user; on error it shows state 0. The
        // check uses UserSession.userId, while the fetch uses AuthStore.INSTANCE.userId.
        ApiClient.instance.apiServiceBackup.getCheckVideo(UserSession.userId).mapResponse()
            .subscribe({
                showResult(1)
                // The fetched user goes to CertificationStatusHandler. A failure here only shows a
                // toast; the success state already drawn stays.
                ApiClient.instance.apiServiceBackup.getUser(AuthStore.INSTANCE.userId).mapResponse().subscribe(
                        CertificationStatusHandler,
                        {
                            showToast(this, it.message ?: "")
                        })
            }, {
                showResult(0)
                showToast(this, it.message ?: "")
            })
    }

    /**
     * 0 draws failure and 1 draws success. Any other value returns before the dismiss, so the
     * loading popup would stay open.
     */
    private fun showResult(result: Int) {
        when(result){
            0->{
                setImage(findViewById<ImageView>(R.id.img_rz_result), R.mipmap.icon_renzheng_error)
                findViewById<TextView>(R.id.txt_result_rz).text = getString(R.string.text_identification_fail)
            }
            1->{
                setImage(findViewById<ImageView>(R.id.img_rz_result), R.mipmap.icon_renzheng_success)
                findViewById<TextView>(R.id.txt_result_rz).text = getString(R.string.text_identification_success)
            }
            else -> return
        }
        popupView.dismiss()
    }
}
