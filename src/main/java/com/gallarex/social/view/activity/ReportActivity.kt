/*
 * Builds and sends a report on a piece of content. The launcher passes the report type and content
 * id as intent extras, which initView reads back. The user picks a reason in a ComplainPop and an
 * image through the picker. The picked image arrives through onSelectedPaths or onActivityResult,
 * and both paths go to loadImage. The presenter later calls showUploadUrl, and submitting goes
 * through only once both the reason and that uploaded path are set.
 */
package com.gallarex.social.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.feed.presenter2.ReportPresenter
import app.presenter.view.user.NicknameView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.selectImageWithCamera
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.pop.ComplainPop
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_report.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReportActivity :
    BaseActivity<NicknameView, ReportPresenter>(), NicknameView {

    companion object Launcher {

        /**
         * The extra keys "data" and "content" must match the ones initView reads; a null context
         * starts nothing.
         */
        fun start(context: Context?, reportType: Int, userId: Long) {
            context?.apply {
                startActivity<ReportActivity>(
                    "data" to reportType, "content" to userId
                )
            }
        }
    }

    private var reportType = 0
    private var contentId = 0L
    /**
     * Holds the path given back by the upload, not the local file, and is empty until an upload
     * finishes.
     */
    private var imagePath = ""
    /**
     * Empty until a reason is chosen in the popup.
     */
    private var complainReason = ""

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun onSelectedPaths(requestCode: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(requestCode, paths)
        // Only the first selected path is used.
        loadImage(requestCode, paths[0])
    }

    override fun initView() {
        // Both values default to 0 when the extras are missing.
        reportType = intent.getIntExtra("data", 0)
        contentId = intent.getLongExtra("content", 0)
        img_back.onClick {
            finish()
        }
        txtliyou.onClick {
            val pop = ComplainPop(this@ReportActivity)
            XPopup.Builder(this@ReportActivity)
                .asCustom(pop).show()
            // The listener is attached after show(), and the chosen reason is both stored and
            // shown in the same text view that opens the popup.
            pop.setSelectCallBack(object : ComplainPop.OnReasonSelectedListener {
                override fun onResult(result: String) {
                    complainReason = result
                    txtliyou.text = result
                }
            })
        }
        mAvatarImage.onClick {
            selectImageWithCamera(this@ReportActivity, 0, true, false)
        }
        txt_commit.onClick {
            // The image check wins: with neither value set the toast asks for the photo, and with
            // only the image set it asks for the reason.
            if (complainReason == "" || imagePath == "") {
                showToast(this@ReportActivity, if (imagePath == "") "请上传照片" else "请选择举报种类")
                return@onClick
            }
            presenter?.reportUser(
                this@ReportActivity,
                reportType,
                contentId,
                complainReason,
                imagePath
            )
            // The screen closes right after the presenter call, without waiting for any result.
            finish()
        }
    }

    /**
     * Upload and preview start together. imagePath stays empty until showUploadUrl returns the
     * uploaded path, so submitting is blocked until then.
     */
    private fun loadImage(requestCode: Int, path: String) {
        presenter?.uploadAvatar(path)
        Glide.with(this).load(path)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
            .into(mAvatarImage)
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
    }

    override fun createPresenter(): ReportPresenter = ReportPresenter()

    /**
     * Receives the uploaded image path. This is the only place imagePath is set.
     */
    override fun showUploadUrl(path: String) {
        imagePath = path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled, and the image path is read from the "content" extra,
        // which becomes an empty string if absent; loadImage does not use requestCode.
        if (resultCode == Activity.RESULT_OK) {
            loadImage(requestCode, data?.getStringExtra("content") ?: "")
        }
    }
}
