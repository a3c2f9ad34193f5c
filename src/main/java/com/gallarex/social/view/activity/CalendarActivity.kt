/*
 * Shows the signed-in user's monthly sign-in calendar. On setup it asks the presenter to load
 * records, fills the avatar and nick from the session user, and wires the back and reload buttons.
 * The presenter answers through the SingleFeedView callbacks. showRecord marks each record's day
 * on the calendar and fills in the monthly total and the trailing run of consecutive days.
 * showEmpty asks the presenter for today's date as yyyy-MM-dd, and showError shows a toast.
 */
package com.gallarex.social.view.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feed.model.SignInModel
import app.feed.model.SigninRecordDto
import app.model.filter.User
import app.presenter.CalendarPresenter
import app.presenter.view.SingleFeedView
import com.blankj.utilcode.util.LogUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDate
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.showToast
import com.makeramen.roundedimageview.RoundedImageView
import com.ruffian.library.widget.RTextView
import java.util.Date
import org.jetbrains.anko.sdk27.coroutines.onClick

class CalendarActivity : BaseActivity<SingleFeedView, CalendarPresenter>(false), SingleFeedView {

    override fun getLayoutId(): Int =
        R.layout.activity_signcalendar

    /**
     * Read when the activity is constructed; the !! throws if no user is in the session, so this
     * screen must open only after sign-in.
     */
    private val user: User = UserSession.user!!

    /**
     * Field shared across the loop in showRecord; once a gap is found it turns false, and the walk
     * then stops adding to the run.
     */
    private var isContinuous = true



    override fun initView() {
        presenter?.loadData()
        val avatarView = findViewById<RoundedImageView>(R.id.mAvatarImage)
        setImage(avatarView, user.avatar)

        val nickView = findViewById<TextView>(R.id.tv_nick)
        nickView.text = user.nick

        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }

        findViewById<RTextView>(R.id.getphonebil).onClick {
            presenter?.reloadData()
        }

        // The reload button is shown only when the user's level is above zero.
        findViewById<RTextView>(R.id.getphonebil).visibility = if (user.level > 0) View.VISIBLE else View.GONE
    }

    override fun createPresenter(): CalendarPresenter = CalendarPresenter()

    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
    }

    override fun showEmpty() {
        presenter?.loadDataByDate(formatDate(Date().time, "yyyy-MM-dd"))
    }



    @SuppressLint("SetTextI18n")
    override fun showRecord(signinRecordDto: SigninRecordDto) {
        // Marks use the calendar view's current year and month; only the day of month is taken
        // from each record.
        val year = findViewById<CalendarView>(R.id.calendarView).curYear
        val month = findViewById<CalendarView>(R.id.calendarView).curMonth

        val map = HashMap<String, Calendar>()

        val signInModelList = signinRecordDto.signIn
        findViewById<TextView>(R.id.tv_total).text = "本月签到${signInModelList.size}天"

        // Walk the records from the last one and count the run of consecutive days
        var count = 0
        var pre = -1
        // Each load counts its own run; a gap seen by an earlier load does not carry over.
        isContinuous = true
        // Example: days 3, 5, 6, 7 walked from the end give 7 (count 1), 6 (2), 5 (3). Day 3 is a
        // gap, so isContinuous turns false and the result stays 3.
        for (i in signInModelList.size - 1 downTo 0) {
            val signInModel: SignInModel = signInModelList[i]
            val date = signInModel.time
            val c = java.util.Calendar.getInstance()
            c.time = date

            val dayOfMonth = c.get(java.util.Calendar.DAY_OF_MONTH)

            if (count != 0) {
                // This local shadows the field, and the field keeps every later day from counting
                // once any gap appears.
                val isContinuous = (pre - dayOfMonth == 1 && this.isContinuous)
                if (isContinuous) {
                    count++
                } else {
                    this.isContinuous = false
                }
            } else {
                count++
            }
            LogUtils.d(dayOfMonth)
            map[createScheme(year, month, dayOfMonth).toString()] = createScheme(year, month, dayOfMonth)
            // Holding this day lets the next, earlier record be tested for being exactly one day
            // before it.
            pre = dayOfMonth
        }
        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
        findViewById<TextView>(R.id.tv_continuous).text = "已连续签到${count}天"
    }

    /**
     * Builds a marker holding only year, month and day; no scheme colour or text is set on it.
     */
    private fun createScheme(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

}
