package app.presenter

import app.feed.model.Certificate
import app.presenter.view.MessageView
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.internal.MediaUploader
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.network.ApiClient

/**
 * Certifications: occupation, education, car and video records (CertActivity) and the photo
 * certification with its code (FemaleCertActivity). Commits report through onCommitResult: true on
 * success, false with the error otherwise.
 */
class CertPresenter : BasePresenter<MessageView>() {

    /** The signed-in user's records, shown through showMessages. */
    fun loadCerts() {
        ApiClient.instance.apiServiceBackup.getCertification(UserSession.userId).mapResponse().subscribe({
            view?.showMessages(it ?: emptyList())
        }, {
            view?.showError(it)
        })
    }

    /** Uploads the photo or video at path, then stores it with the typed text as the record of type. */
    fun commitCert(type: Int, path: String, extra: String?) {
        val mediaType = if (type == Certificate.TYPE_VID) MediaUploader.MediaType.VIDEO else MediaUploader.MediaType.IMAGE
        MediaUploader.uploadMedia(mediaType, MediaUploader.MediaPrefix.FEED, listOf(path), { urls ->
            ApiClient.instance.apiServiceBackup.addCertification(Certificate(type, urls, extra), UserSession.userId)
                .mapResponse().subscribe({
                    view?.onCommitResult(true, null)
                }, {
                    view?.onCommitResult(false, it)
                })
        }, {
            view?.onCommitResult(false, it)
        })
    }

    /** The photo certification record, or null when there is none yet. */
    fun loadCertStatus() {
        ApiClient.instance.apiServiceBackup.getPhotoCertStatus().mapResponse().subscribe({
            view?.showCertification(it)
        }, {
            view?.showError(it)
        })
    }

    /** The code the user holds up in the photo, shown through showTitle. */
    fun loadCode() {
        ApiClient.instance.apiServiceBackup.getPhotoCertCode().mapResponse().subscribe({
            view?.showTitle(it)
        }, {
            view?.showError(it)
        })
    }

    /** Uploads the photo and sends it for review. */
    fun commitCert(path: String) {
        MediaUploader.uploadMedia(MediaUploader.MediaType.IMAGE, MediaUploader.MediaPrefix.FEED, listOf(path), { urls ->
            ApiClient.instance.apiServiceBackup.doPhotoCert(urls[0]).mapResponse().subscribe({
                view?.onCommitResult(true, null)
            }, {
                view?.onCommitResult(false, it)
            })
        }, {
            view?.onCommitResult(false, it)
        })
    }
}
