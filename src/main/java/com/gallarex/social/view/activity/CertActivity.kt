/*
 * Shows the user's certificate status in vid, edu, occ and car rows and guides them through
 * submitting a new certificate. The presenter loads the certificates into showMessages, which
 * fills each row; a row's action button opens a hint from showHint. Accepting the hint starts
 * either a video recording behind a CAMERA permission check, or an image pick followed by a text
 * editor. Along the way, certType tracks the current step, and primaryContent and secondaryContent
 * collect the media and the text. onActivityResult then opens showCommitDialog, which sends both
 * to the presenter, and onCommitResult reloads the list after a successful commit.
 */
package com.gallarex.social.view.activity

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.view.View
import app.feed.model.Certificate
import app.presenter.CertPresenter
import app.presenter.view.MessageView
import com.afollestad.materialdialogs.MaterialDialog
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.selectImageWithCamera
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_cert.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates CertActivityPermissionsKt from this annotation. Its
 * startVideoRecordWithPermissionCheck runs startVideoRecord once CAMERA is granted, and runs
 * showPermissionDenied when CAMERA is refused.
 */
@RuntimePermissions
class CertActivity : BaseActivity<MessageView, CertPresenter>(), MessageView {

    /**
     * Stays up from the commit through the reload that follows a successful commit; showMessages
     * or a failed commit dismisses it.
     */
    private lateinit var mProgress: LoadingDialog
    /**
     * Holds the current step: 0 while recording video, 1 to 3 as the image-pick id, and 4 to 6 as
     * the text editor request code. It stays -1 until the first flow starts.
     */
    private var certType: Int = -1
    /**
     * Holds the picked image path or the recorded video's content; showCommitDialog needs it
     * non-null.
     */
    private var primaryContent: String? = null
    /**
     * Holds the text the editor returns for edu, occ and car submissions; video submissions leave
     * it unset.
     */
    private var secondaryContent: String? = null

    override fun getLayoutId() = R.layout.activity_cert

    override fun initView() {
        mProgress = LoadingDialog(this, R.string.load_uploading, false)
        mActionBar.setTitleRes(R.string.text_cert_center) { onBackPressed() }
        val view: View
        // Users whose gender matches the male label lose the vid row; all others lose the car row.
        if (UserSession.gender == getString(R.string.text_gender_male)) {
            view = mVidLayout
        } else {
            view = mCarLayout
        }
        hide(view)
        // The results come back through showMessages or showError.
        presenter?.loadCerts()
    }

    override fun onCommitResult(success: Boolean, error: Throwable?) {
        // Success leaves the progress dialog showing until the reload reaches showMessages.
        if (success) {
            showToast(this, R.string.text_commit_success)
            presenter?.loadCerts()
        } else {
            showToast(this, error?.message ?: "")
            mProgress.dismiss()
        }
    }

    /**
     * These type codes match the hintType that showCommitDialog commits: 0 occ, 1 edu, 2 car, 3
     * vid. Only the first certificate of each type is shown.
     */
    override fun showMessages(certs: List<Certificate>) {
        setupVid(certs.firstOrNull { it.type == 3 })
        setupEdu(certs.firstOrNull { it.type == 1 })
        setupOcc(certs.firstOrNull { it.type == 0 })
        setupCar(certs.firstOrNull { it.type == 2 })
        mProgress.dismiss()
    }

    /**
     * A load failure closes the screen instead of showing empty rows.
     */
    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
        finish()
    }

    override fun showTitle(code: String) {}

    override fun createPresenter(): CertPresenter? = CertPresenter()

    // status: 0 = under review, 1 = passed
    private fun setupVid(cert: Certificate?) {
        // Any other status, and a missing cert, both read as none.
        mVidText.setText(when (cert?.status) {
            1 -> R.string.text_cert_pass
            0 -> R.string.text_cert_review
            else -> R.string.text_cert_none
        })
        // Each setup call replaces the listener, so after a reload the click acts on the freshly
        // loaded cert.
        mVidAction.onClick {
            when (cert?.status) {
                0 -> {
                    showToast(this, R.string.text_cert_vid_review)
                }
                else -> {
                    showHint(3)
                }
            }
        }
        mVidAction.visibility = if (cert?.status == 0) View.GONE else View.VISIBLE
        // A passed cert offers the reset label; every other state offers the start label.
        mVidAction.setText(getString(when (cert?.status) {
            1 -> R.string.text_cert_reset
            else -> R.string.text_cert_start
        }))
    }

    private fun setupEdu(cert: Certificate?) {
        mEduText.setText(when (cert?.status) {
            1 -> R.string.text_cert_pass
            0 -> R.string.text_cert_review
            else -> R.string.text_cert_none
        })
        mEduAction.onClick {
            when (cert?.status) {
                1 -> {
                    showToast(this, getString(R.string.text_cert_edu_pass))
                }
                0 -> {
                    showToast(this, getString(R.string.text_cert_edu_review))
                }
                else -> {
                    showHint(1)
                }
            }
        }
        // A cert whose status is anything but 2 shows its extra text on the button; status 2 or no
        // cert shows the start label.
        mEduAction.setText(if (cert != null && cert.status != 2) cert.extra else getString(R.string.text_cert_start))
    }

    private fun setupOcc(cert: Certificate?) {
        mOccText.setText(when (cert?.status) {
            1 -> R.string.text_cert_pass
            0 -> R.string.text_cert_review
            else -> R.string.text_cert_none
        })
        mOccAction.onClick {
            when (cert?.status) {
                1 -> {
                    showToast(this, R.string.text_cert_occ_pass)
                }
                0 -> {
                    showToast(this, R.string.text_cert_occ_review)
                }
                else -> {
                    showHint(0)
                }
            }
        }
        mOccAction.setText(if (cert != null && cert.status != 2) cert.extra else getString(R.string.text_cert_start))
    }

    private fun setupCar(cert: Certificate?) {
        mCarText.setText(when (cert?.status) {
            1 -> R.string.text_cert_pass
            0 -> R.string.text_cert_review
            else -> R.string.text_cert_none
        })
        // The car row follows the same status rules as the edu and occ rows.
        mCarAction.onClick {
            when (cert?.status) {
                1 -> {
                    showToast(this, R.string.text_cert_car_pass)
                }
                0 -> {
                    showToast(this, R.string.text_cert_car_review)
                }
                else -> {
                    showHint(2)
                }
            }
        }
        mCarAction.setText(if (cert != null && cert.status != 2) cert.extra else getString(R.string.text_cert_start))
    }

    @OnPermissionDenied(permission.CAMERA)
    fun showPermissionDenied() {
        showToast(this, R.string.text_permission)
    }

    /**
     * hintType is the certificate type code; it picks the hint text and the flow that follows.
     */
    private fun showHint(hintType: Int) {
        val content = when (hintType) {
            0 -> R.string.hint_cert_occ
            1 -> R.string.hint_cert_edu
            2 -> R.string.hint_cert_car
            3 -> R.string.hint_cert_vid
            else -> 0
        }
        MaterialDialog.Builder(this)
                .content(content)
                .negativeText(R.string.text_cancel)
                .positiveText(R.string.text_cert_start)
                .onPositive { _, _ ->
                    when (hintType) {
                        // The image flows use pick ids 2, 1 and 3 for occ, edu and car, which
                        // onSelectedPaths turns into editor request codes 5, 4 and 6.
                        0 -> {
                            certType = 2
                            selectImageWithCamera(this, certType, false, true)
                        }
                        1 -> {
                            certType = 1
                            selectImageWithCamera(this, certType, false, true)
                        }
                        2 -> {
                            certType = 3
                            selectImageWithCamera(this, certType, false, true)
                        }
                        3 -> {
                            // The vid flow skips the image pick and goes through the generated
                            // CAMERA check.
                            CertActivityPermissionsKt.startVideoRecordWithPermissionCheck(this)
                        }
                    }
                }
                .show()
    }

    private fun showCommitDialog() {
        // request code 0 is the video, 4/5/6 the education, occupation and car texts
        val hintType: Int = when (certType) {
            4 -> 1
            5 -> 0
            6 -> 2
            else -> 3
        }
        val hint = when (certType) {
            4 -> R.string.text_cert_edu_commit
            5 -> R.string.text_cert_occ_commit
            6 -> R.string.text_cert_car_commit
            else -> R.string.text_cert_vid_commit
        }
        MaterialDialog.Builder(this)
                .content(hint)
                .negativeText(R.string.text_cancel)
                .positiveText(R.string.text_confirm)
                .onPositive { _, _ ->
                    mProgress.show()
                    // Clearing right after the request keeps a later flow from reusing this
                    // submission's path or text.
                    presenter?.commitCert(hintType, primaryContent!!, secondaryContent)
                    primaryContent = null
                    secondaryContent = null
                }
                .show()
    }


    @NeedsPermission(permission.CAMERA)
    fun startVideoRecord() {
        certType = 0
        // Request code 0 leads to the video branch of onActivityResult.
        VideoRecorderActivity.launch(this, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any other request code is ignored here.
            0, 4, 5, 6 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Video content goes into primaryContent. Editor text goes into
                    // secondaryContent and leaves the image path from onSelectedPaths in place.
                    if (requestCode == 0) {
                        primaryContent = data?.getStringExtra("content")
                    } else {
                        secondaryContent = data?.getStringExtra("content")
                    }
                    showCommitDialog()
                } else {
                    // A cancelled recording or edit drops the half-built submission.
                    primaryContent = null
                    secondaryContent = null
                }
            }
        }
    }

    /**
     * id is matched against the ids that showHint passes to selectImageWithCamera, and only the
     * first path is kept.
     */
    override fun onSelectedPaths(id: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(id, paths)
        when (id) {
            1 -> {
                primaryContent = paths[0]
                certType = 4
                TextEditorActivity.start(this, certType, R.string.title_cert_edu, null, 2, 8, getString(R.string.text_cert_edu_input))
            }
            2 -> {
                primaryContent = paths[0]
                certType = 5
                TextEditorActivity.start(this, certType, R.string.title_cert_occ, null, 2, 8, getString(R.string.text_cert_occ_input))
            }
            3 -> {
                primaryContent = paths[0]
                certType = 6
                TextEditorActivity.start(this, certType, R.string.title_cert_car, null, 2, 8, getString(R.string.text_cert_car_input))
            }
            else -> return
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the grant result to the generated helper so that the pending startVideoRecord or
        // showPermissionDenied runs.
        CertActivityPermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
