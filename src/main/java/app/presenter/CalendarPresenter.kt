package app.presenter

import app.presenter.view.SingleFeedView
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.internal.mapResponse
import com.gallarex.social.common.network.ApiClient

/**
 * Daily check-in: signs in for today, loads a month's sign-ins, and claims the monthly phone
 * credit. After a sign-in or a claim the view is asked (showEmpty) to load the record again.
 */
class CalendarPresenter : BasePresenter<SingleFeedView>() {

    /** Signs in for today (once a day); a refusal is shown, and the record loads either way. */
    fun loadData() {
        ApiClient.instance.apiServiceBackup.doSign().mapResponse().subscribe({
            view?.showEmpty()
        }, {
            view?.showError(it)
            view?.showEmpty()
        })
    }

    /** Claims this month's phone credit. */
    fun reloadData() {
        ApiClient.instance.apiServiceBackup.getPhonebil().mapResponse().subscribe({
            view?.showEmpty()
        }, {
            view?.showError(it)
        })
    }

    /** The sign-ins of the month holding date ("yyyy-MM-dd"). */
    fun loadDataByDate(date: String) {
        ApiClient.instance.apiServiceBackup.getSignRecord(date).mapResponse().subscribe({
            view?.showRecord(it)
        }, {
            view?.showError(it)
        })
    }
}
