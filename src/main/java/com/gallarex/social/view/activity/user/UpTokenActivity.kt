/*
 * Runs the photo step of a verification flow: on entry it opens image selection, uploads the
 * chosen image through UploadPresenter and shows the returned URL. It then lets the user send that
 * URL for a token check. Control goes from initView to onSelectedPaths, then uploadImages, then
 * showAvatar. A tap then calls checkToken, and showProfile receives the result and moves on to the
 * result screen.
 */
package com.gallarex.social.view.activity.user

import android.content.Context
import android.util.Log
import android.widget.TextView
import app.config.ProfileData
import app.presenter.UploadPresenter
import app.presenter.view.ProfileView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.selectImage
import com.gallarex.social.common.internal.selectImageWithCamera
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.ActionBar
import com.makeramen.roundedimageview.RoundedImageView
import org.jetbrains.anko.ctx
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * DES    : 申请实名验证
 */
class UpTokenActivity : BaseActivity<ProfileView, UploadPresenter>(), ProfileView {
    /**
     * Assigned only in showAvatar, which is also where the click that reads it is attached, so it
     * is set before getPath runs.
     */
    lateinit var mPath: String
    lateinit var mIsNs: String
    override fun showProfile(bean: ProfileData) {
        // Ends the flow by passing the returned VerifyToken and "0" to the result screen, then
        // closing this one.
        CertificationResultActivity.start(ctx, bean.VerifyToken, "0")
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_uptoken
    }

    override fun onSelectedPaths(requestCode: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(requestCode, paths)
        // The presenter reports back through showAvatar on success or showError on failure.
        presenter?.uploadImages(paths)
    }

    override fun initView() {
        // Holds the isNs value given to start. "0" selects the 真人认证 title and any other value
        // selects 女神认证. A missing extra throws here.
        mIsNs = intent.getStringExtra("data")!!
        // Selection opens right away. The image tap below reopens it with the same request code
        // 1000.
        selectImageWithCamera(this, 1000, true,false)
        val bar = find<ActionBar>(R.id.actionBar)
        if (mIsNs=="0"){
            bar.setTitleText("真人认证") {
                finish()
            }
        }else{
            bar.setTitleText("女神认证") {
                finish()
            }
        }

        val upTokenImg = find<RoundedImageView>(R.id.img_camra)
        upTokenImg.onClick {
            selectImage(this@UpTokenActivity, 1000)
        }
    }

    override fun createPresenter(): UploadPresenter {
        return UploadPresenter()
    }

    override fun showError(error: Throwable) {
        Log.e("错误信息", error.message ?: "")
        showToast(this, error.message ?: "")
    }

    fun getPath(): String {
        return mPath
    }

    override fun showAvatar(url: String?) {
        val upTokenImg = find<RoundedImageView>(R.id.img_camra)
        setImage(upTokenImg, url, true)
        Log.e("img", url!!)
        mPath = url
        val upTokenVerify = find<TextView>(R.id.txt_goto_h5)
        // Each upload replaces this listener, so the check always uses the latest URL.
        upTokenVerify.onClick {
            // only users who are not verified yet submit the photo for checking
            if (!UserSession.CurrentUser.user!!.real) {
                presenter?.checkToken(getPath())
            }

        }
    }

    companion object {
        fun start(context: Context, isNs: String) {
            context.startActivity<UpTokenActivity>("data" to isNs)
        }
    }

}
