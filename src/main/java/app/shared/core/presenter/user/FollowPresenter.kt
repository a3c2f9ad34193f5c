package app.shared.core.presenter.user

import app.presenter.view.profile.FollowView
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.internal.mapResponseAndSchedule
import com.gallarex.social.common.network.ApiClient

/**
 * Shake to meet: asks the backend for a user to meet. The view gets the user with the answer's
 * code: 200 found, 400 not a member (other codes without a user).
 */
class FollowPresenter : BasePresenter<FollowView>() {

    fun shake() {
        ApiClient.instance.apiServiceBackup.getMatch().mapResponseAndSchedule().subscribe({
            view?.showFollowState(it.data, it.code)
        }, {
            view?.showError(it)
        })
    }
}
