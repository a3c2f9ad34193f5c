/*
 * Shows a deck of swipeable match cards that is filled from MatchPresenter, using the device
 * location and the filter values saved in a preference store. On first visibility the fragment
 * requests location permission and builds the adapter. It then either takes one AMap location fix
 * or reloads straight away, and each load passes pageIndex, the filter and the coordinates to the
 * presenter. The presenter answers through the UserListView callbacks: showUserList fills or
 * empties the deck, while showTotal and showEmptyState switch to the prompt screen. Swipe
 * callbacks hide or show the like/skip overlay and record liked users. matchAdapter is assigned
 * only in onFirstVisible, and locationMonitor only in onCreate, so both must run before the
 * callbacks that use them.
 */
package com.gallarex.social.view.fragment

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.github.namelesspeople.roundlabeltextview.RoundLabelTextView
import com.gallarex.social.R
import com.gallarex.social.common.LocationStateMonitor
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.util.Availability
import com.gallarex.social.common.util.Constants
import com.gallarex.social.common.internal.AuthStore
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.isLocationEnabled
import com.gallarex.social.common.internal.setHidden
import com.gallarex.social.common.internal.show2
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.util2.ClickThrottle
import com.gallarex.social.common.widget.view.SwipeFlingView
import app.model.filter.User
import app.model.filter.UserFilter
import app.feed.presenter.MatchPresenter
import app.presenter.view.map.UserListView
import com.gallarex.social.view.activity.MatchSuccessActivity
import com.gallarex.social.view.activity.feed.MatchFilterActivity
import com.gallarex.social.view.activity.user.UserActivity1
import com.gallarex.social.view.activity.user.VipActivity
import com.gallarex.social.view.adapter.NormalMatchAdapter
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class NormalMatchFragment : BaseFragment<UserListView, MatchPresenter>(true),
    SwipeFlingView.OnSwipeFlingListener, UserListView,
    LocationStateMonitor.OnLocationStateChangedListener {
    /**
     * Both coordinates stay null until the first successful fix and are passed to the presenter as
     * they are, so a load made earlier sends nulls. onFirstVisible checks latitude for null to
     * decide whether to start locating.
     */
    var longitude: Double? = null
    var latitude: Double? = null
    /**
     * Zero-based page counter. onLoadMore increments it, and it is reset to 0 by a filter change
     * and when a later page comes back empty.
     */
    private var pageIndex = 0
    private lateinit var matchAdapter: NormalMatchAdapter
    lateinit var locationMonitor: LocationStateMonitor
    /**
     * One filter object is reused for every load. reloadMatches overwrites its fields only for
     * users with a level; otherwise it is sent with whatever values it already holds.
     */
    private var userFilter: UserFilter = UserFilter()

    /**
     * Created on first access, so onDestroy creates a client even if locating never started.
     */
    val locationClient: AMapLocationClient by lazy { AMapLocationClient(context) }
    val locationOption: AMapLocationClientOption by lazy { AMapLocationClientOption() }

    override fun createPresenter(): MatchPresenter {
        return MatchPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_normalmatch
    }

    /**
     * The skip argument is ignored; paging goes only by pageIndex.
     */
    override fun onLoadMore(skip: Int) {
        pageIndex += 1
        reloadMatches()
    }

    override fun releaseView() {
        // not used
    }

    /**
     * Named preference store whose keys reloadMatches reads; defaults apply when a key was never
     * written.
     */
    private val filterPrefs = SPUtils.getInstance("matchfilter")

    /**
     * Always requests 20 users for the current pageIndex. The city filter is used only when
     * cityMode is non-zero and nearby equals 3. Example: cityMode 1 with nearby 3 takes the stored
     * wandercity value, while cityMode 0 or nearby 1 sends city as null.
     */
    fun reloadMatches() {

        // Users without a level always get nearby 0, and their filter fields are left untouched.
        if (UserSession.hasLevel()) {
            val cityMode = filterPrefs.getInt("citymode", 0)
            val minAge = filterPrefs.getInt("minage", 18)
            val maxAge = filterPrefs.getInt("maxage", 60)
            val nearby = filterPrefs.getInt("nearby", 0)
            val minAmount = filterPrefs.getInt("sure", 0)
            userFilter.minAge = minAge
            userFilter.maxAge = maxAge
            // The stored int is sent to the filter as its decimal string, e.g. 0 becomes "0".
            userFilter.real = minAmount.toString()
            if (cityMode == 0 || nearby != 3) {
                userFilter.city = null
                presenter?.loadFilteredUsers(pageIndex, nearby, userFilter, 20, longitude, latitude)
            } else {
                userFilter.city = filterPrefs.getString("wandercity")
                // This stored value clears the city filter instead of being sent as a city name.
                if (filterPrefs.getString("wandercity") == "不限") {
                    userFilter.city = null
                }
                presenter?.loadFilteredUsers(pageIndex, nearby, userFilter, 20, longitude, latitude)
            }
        } else {
            presenter?.loadFilteredUsers(pageIndex, 0, userFilter, 20, longitude,
                latitude)
        }

    }

    fun initClick() {
        // Runs from onFirstVisible, after the view exists; requireView would throw earlier.
        val textView: TextView = requireView().findViewById(R.id.tv_opengps)
        textView.onClick {
            val tx = textView.text

            // The button's action depends on its label. showLocationPrompt sets a text containing
            // this substring and showVipPrompt sets one that does not, so the else branch handles
            // the VIP screen.
            if (tx.contains("开启")) {
                // With fine-location permission granted, the system location settings screen
                // opens; without it, only a toast is shown and no permission request is made.
                if (activity?.checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                } else {
                    context?.let { context -> showToast(context, "请打开定位权限") }
                }
            } else {
                startActivity<VipActivity>()
            }

        }
    }

    fun isLazyLoad(): Boolean {
        return true
    }

    fun showNoMorePrompt() {
        requireView().findViewById<TextView>(R.id.tv1).text = "没有更多人了"
        requireView().findViewById<TextView>(R.id.tv2).text = "点击右上角进行筛选\n换个选择看看"
    }

    /**
     * Updates are requested every 3000 ms, but the listener destroys the client after the first
     * successful fix, so in practice one fix triggers one reload.
     */
    fun startLocating() {
        locationClient.setLocationListener(locationListener)
        locationOption.setInterval(3000)
        locationClient.setLocationOption(locationOption)

        //更新开始定位
        locationClient.startLocation()
    }

    @Subscribe
    fun onCardFlingEvent(event: Availability) {
        event.isEnabled
        throw NullPointerException()
    }

    /**
     * A null location is ignored. An errorCode of 0 stores the coordinates and reloads the deck.
     * Any other code is only logged, and the client keeps trying at the set interval.
     */
    private val locationListener = AMapLocationListener { aMapLocation ->
        aMapLocation?.run {
            if (errorCode == 0) {
                locationClient.onDestroy()
                longitude = aMapLocation.longitude
                latitude = aMapLocation.latitude
                reloadMatches()
            } else {
                LogUtils.eTag("AmapError", "location Error, ErrCode:" + errorCode + ", errInfo:" + errorInfo)
            }
        }
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun onSwipeStart() {
        // not used
    }

    /**
     * Clears the like/skip overlay left over from dragging once a card settles.
     */
    override fun onCardSelected(view: View?, data: Any?, remains: Boolean) {
        val mOutImage = requireView().findViewById<ImageView>(R.id.mOutImage)
        hide(mOutImage)
    }

    override fun onSwipeEnd() {
        // not used
    }

    /**
     * Asks the presenter to record the signed-in user's id.
     */
    override fun loadRecommendations() {
        presenter?.addRecord(AuthStore.INSTANCE.userId.toString())
    }

    /**
     * Always shows the deck first. An empty result on a later page wraps back to page 0 and
     * reloads; only an empty page 0 shows the no-more screen. Example: page 2 returns nothing, so
     * pageIndex becomes 0 and the deck reloads; if page 0 is also empty, the prompt appears.
     */
    override fun showUserList(data: List<User>) {
        requireView().findViewById<Group>(R.id.group).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility = View.GONE
        show2(requireView().findViewById<SwipeFlingView>(R.id.flingview))
        if (data.isEmpty()) {
            if (pageIndex != 0) {
                pageIndex = 0
                reloadMatches()
            } else {
                showNoMorePrompt()
                requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility =
                    View.VISIBLE
                requireView().findViewById<SwipeFlingView>(R.id.flingview).setHidden(true)
                hide(requireView().findViewById<TextView>(R.id.tv_opengps))
            }
        } else {
            // Replaces the adapter's items rather than appending them, so each page swaps out the
            // whole deck.
            matchAdapter.replaceItems(data as MutableList<User>)

        }
    }

    /**
     * Sets the label that initClick routes to the location settings.
     */
    fun showLocationPrompt() {

        requireView().findViewById<TextView>(R.id.tv1).text = "启用定位"
        requireView().findViewById<TextView>(R.id.tv2)
            .text = "您需要开启定位\n才能使用匹配功能"
        requireView().findViewById<TextView>(R.id.tv_opengps).text = "开启定位"
    }

    /**
     * Sets the label that initClick routes to VipActivity.
     */
    fun showVipPrompt() {
        requireView().findViewById<TextView>(R.id.tv1).text = "不能再继续了呢"
        requireView().findViewById<TextView>(R.id.tv2).text = "开通会员，无限滑动\n突破限制，不在束缚"
        requireView().findViewById<TextView>(R.id.tv_opengps).text = "开通会员"
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
    }

    /**
     * data is read as a one-based card position, so data 1 maps to items[0]. Each like is
     * recorded, but the success screen opens only for users flagged friend and only when
     * ClickThrottle does not report a rapid click.
     */
    override fun onCardLiked(view: View?, data: Any?, remains: Boolean) {
        val mOutImage = requireView().findViewById<ImageView>(R.id.mOutImage)
        hide(mOutImage)
        val position = data as Int
        LogUtils.e(position)
        LogUtils.e(matchAdapter.items.size)
        val user = matchAdapter.items[position - 1]
        val id = user.id
        presenter?.recordMatch(id.toString())
        LogUtils.e(id)
        if (user.friend && !ClickThrottle.isRapidClick()) {
            MatchSuccessActivity.launch(requireContext(), user)
        }
    }

    override fun onCardRemoved(view: View?, data: Any?, remains: Boolean) {
    }

    @Subscribe
    fun onFilterChange(event: Constants) {
        // Reload matches when filter is changed
        pageIndex = 0
        reloadMatches()
    }

    /**
     * Shows the VIP screen with its button visible and the deck hidden.
     */
    override fun showEmptyState() {
        showVipPrompt()
        requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
        requireView().findViewById<SwipeFlingView>(R.id.flingview).setHidden(true)
        show2(requireView().findViewById<TextView>(R.id.tv_opengps))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The monitor needs a context, so it is built here and stopped in onDestroy.
        locationMonitor = LocationStateMonitor(requireContext(), this)
    }

    override fun onDestroy() {
        // The monitor and the location client are stopped before the fragment is torn down, so
        // neither calls back into it afterwards.
        locationMonitor.stop()
        locationClient.onDestroy()
        super.onDestroy()
    }

    /**
     * Cards are shown only when the location service is on and fine-location permission is
     * granted; either one missing brings back the location prompt. Each switch to on starts
     * locating again.
     */
    override fun onLocationStateChanged(isOn: Boolean) {
        val ret = (activity?.checkSelfPermission(ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
        if (isOn && ret) {
            requireView().findViewById<Group>(R.id.group).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility = View.GONE
            show2(requireView().findViewById<SwipeFlingView>(R.id.flingview))
            hide(requireView().findViewById<TextView>(R.id.tv_opengps))
            startLocating() //启动定位
        } else {
            showLocationPrompt()
            requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility = View.VISIBLE
            requireView().findViewById<SwipeFlingView>(R.id.flingview).setHidden(true)
            show2(requireView().findViewById<TextView>(R.id.tv_opengps))
        }
    }

    /**
     * to is the drag offset. Values strictly between -0.2 and 0.2 hide the overlay. Beyond that,
     * the icon is picked and the animation started only while the overlay is GONE, so repeated
     * drag events do not restart it. Example: 0.35 shows ic___ and -0.5 shows ic_skip.
     */
    override fun onCardDragging(selectedView: View, to: Float) {
        val mOutImage = requireView().findViewById<ImageView>(R.id.mOutImage)
        if (to < 0.2f && to > -0.2f) {
            if (mOutImage.visibility == View.VISIBLE)
                hide(mOutImage)
        } else {
            if (mOutImage.visibility == View.GONE) {
                mOutImage.setImageResource(if (to >= 0.2f) R.drawable.ic___ else R.drawable.ic_skip)
                mOutImage.animation = AnimationUtils.loadAnimation(context, R.anim.anim_like_out)
                show2(mOutImage)
            }
        }

    }


    /**
     * Runs once when the fragment first becomes visible. It wires the filter button, requests the
     * location permission group, and attaches a new adapter with an empty list to the fling view.
     */
    override fun onFirstVisible() {
        val shaixuan = requireView().findViewById<ImageView>(R.id.img_shaixuan)
        shaixuan.onClick {
            startActivity<MatchFilterActivity>()
        }

        // 直接请求定位权限
        val permissionRequest = PermissionUtils.permission("android.permission-group.LOCATION")
        permissionRequest.callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                // If location is on and coordinates are already known, the deck reloads; if no fix
                // exists yet, locating starts first.
                if (isLocationEnabled(requireContext())) {
                    requireView().findViewById<Group>(R.id.group).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility =
                        View.GONE
                    show2(requireView().findViewById<SwipeFlingView>(R.id.flingview))
                    hide(requireView().findViewById<TextView>(R.id.tv_opengps))
                    if (latitude == null) startLocating() else reloadMatches()
                } else {
                    showLocationPrompt()
                    requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility =
                        View.VISIBLE
                    requireView().findViewById<SwipeFlingView>(R.id.flingview).setHidden(true)
                    show2(requireView().findViewById<TextView>(R.id.tv_opengps))
                }
            }

            override fun onDenied() {
                context?.let { showToast(it, "开启定位才能使用匹配功能") }
            }
        })
        permissionRequest.request()

        // Initialize the adapter for the swipe view with empty data
        matchAdapter =
            NormalMatchAdapter(requireContext(), ArrayList(), object : NormalMatchAdapter.NormalMatchListener {
                // Undoes the last swipe on the fling view.
                override fun onRegretClick() {
                    requireView().findViewById<SwipeFlingView>(R.id.flingview)
                        .undo(true)
                }

                override fun onUserClick(user: User) {
                    UserActivity1.start(requireContext(), user, false)
                }
            })

        requireView().findViewById<SwipeFlingView>(R.id.flingview).apply {
            setOnSwipeFlingListener(this@NormalMatchFragment)
            adapter = matchAdapter
        }

        initClick()
    }

    /**
     * -2 switches to the VIP screen with the deck hidden. -1 hides the round label on the selected
     * card. Any other value is written onto that label. Example: total 5 shows "5". The last two
     * cases need a selected card view to exist.
     */
    override fun showTotal(total: Int) {
        when (total) {
            -2 -> {
                showVipPrompt()
                requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lin_sy_null).visibility =
                    View.VISIBLE
                requireView().findViewById<SwipeFlingView>(R.id.flingview).setHidden(true)
                show2(requireView().findViewById<TextView>(R.id.tv_opengps))
            }
            -1 -> {
                val roundText =
                    requireView().findViewById<SwipeFlingView>(R.id.flingview).selectedView.findViewById<View>(
                        R.id.round_text)
                if (roundText.visibility == View.VISIBLE) {
                    hide(roundText)
                }
            }
            else -> {
                val roundText =
                    requireView().findViewById<SwipeFlingView>(R.id.flingview).selectedView.findViewById<RoundLabelTextView>(
                        R.id.round_text)
                roundText.setTopText(total.toString())
                roundText.visibility = View.VISIBLE
                roundText.invalidate()
            }
        }
    }

}
