/*
 * Shows a photo certification screen where the user picks a camera photo and submits it through
 * CertPresenter. initView asks the presenter for the current status. The answer comes back through
 * showCertification, which sets certStatus and decides whether the commit button stays visible and
 * whether a code is loaded for tv_code. A picked photo reaches photoPath through onSelectedPaths,
 * and committing needs that path. onCommitResult closes the screen on success.
 */
package com.gallarex.social.view.activity

import com.blankj.utilcode.util.LogUtils
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.selectImageWithCamera
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import app.feed.model.Certificate
import app.feed.model.PhotoCertificationModel
import app.presenter.CertPresenter
import app.presenter.view.MessageView
import kotlinx.android.synthetic.main.activity_cert2.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 女性认证
 */
class FemaleCertActivity : BaseActivity<MessageView, CertPresenter>(), MessageView {

  /**
   * Created in initView, so onCommitResult and showMessages must not run before initView.
   */
  private lateinit var mProgress: LoadingDialog

  /**
   * Set only by onSelectedPaths; commit is refused while it is null or blank.
   */
  private var photoPath: String? = null

  override fun getLayoutId(): Int = R.layout.activity_cert2


  /**
   * Passed as the request code to selectImageWithCamera.
   */
  private var certType = 1

  // 审核状态：-1 初始值，0 审核中，1 已通过，2 被驳回
  private var certStatus = -1


  override fun onSelectedPaths(
      requestCode: Int,
      paths: ArrayList<String>
  ) {
    super.onSelectedPaths(requestCode, paths)
    // Only the first selected path is used; an empty list would throw here.
    photoPath = paths[0]
    setImage(iv_auth, paths[0], false)
    hide(tv_tip)
  }


  override fun initView() {
    mProgress = LoadingDialog(this, R.string.load_uploading, false)
    initClick()
    presenter?.loadCertStatus()
  }

  private fun initClick() {

    iv_back.onClick {
      onBackPressed()
    }

    iv_auth.onClick {
      // Picking is allowed only with no record yet (-1) or after rejection (2).
      if (certStatus == -1 || certStatus == 2) {
        selectImageWithCamera(this@FemaleCertActivity, certType, true, false)
      }
    }
    tv_commit.onClick {
      if (photoPath.isNullOrBlank()) {
        showToast(this@FemaleCertActivity, "请选择照片")
      } else {
        presenter?.commitCert(photoPath!!)
      }
    }
  }

  override fun createPresenter() = CertPresenter()

  override fun onCommitResult(
      success: Boolean,
      error: Throwable?
  ) {
    mProgress.dismiss()
    if (success) {
      showToast(this, R.string.text_commit_success)
      finish()
    } else {
      showToast(this, error?.message ?: "")
    }

  }

  override fun showMessages(certs: MutableList<Certificate>) {
    mProgress.dismiss()
  }

  override fun showError(error: Throwable) {
    LogUtils.e(error)
  }

  override fun showTitle(code: String) {
    tv_code.text = code
  }

  override fun showCertification(model: PhotoCertificationModel?) {
    // A null model means no record exists, so a code is loaded and committing is offered.
    if (model == null) {
      presenter?.loadCode()
      tv_commit.show()
      return
    }
    certStatus = model.status
    setImage(iv_auth, model.photo)
    // Status 0 or 1 falls through to hide the commit button, while 2 keeps it. Any other value
    // returns and leaves the button as it was.
    when (model.status) {
      0 -> tv_tip.text = "审核中"
      1 -> tv_tip.text = "已通过"
      2 -> {
        tv_tip.text = "被驳回"
        tv_commit.show()
        presenter?.loadCode()
        return
      }
      else -> return
    }
    hide(tv_commit)

  }
}
