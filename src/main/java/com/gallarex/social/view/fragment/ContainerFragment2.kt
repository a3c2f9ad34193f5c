/*
 * Shows one group of three lists as pages under a TabLayout: the people lists or the feed lists,
 * picked by the type argument. currentPage holds the last page the pager was allowed to show;
 * moving to a nearby page without coarse location permission bounces back there and starts the
 * permission request through LocationPermissionKt. selectTab opens the page once permission is
 * granted, and showPermissionDenied reports a refusal.
 */
package com.gallarex.social.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseFragment
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.adapter.FragmentTabAdapter
import com.gallarex.social.view.fragment.ListFragment.Companion.ListType
import com.google.android.material.tabs.TabLayout
import permissions.dispatcher.PermissionUtils

/**
 * 人 / 动态 两组列表的容器：顶部标签 + 翻页，"附近"页需要定位权限
 */
class ContainerFragment2 : Fragment() {

    companion object {
        /** type 按 FragmentTypeMap 的编号：1 人，2 动态 */
        fun newInstance(type: Int) = ContainerFragment2().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }

        enum class PageType { USER, FEED }
    }

    private lateinit var viewPager: ViewPager
    private lateinit var listTypes: List<ListType>
    private var currentPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_container2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = arguments!!.getInt("type")
        // The PageType whose FragmentTypeMap entry equals type; first throws when no entry
        // matches, so an unknown type crashes here.
        val pageType = PageType.values().first {
            FragmentTypeMap.`$SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType`[it.ordinal] == type
        }
        listTypes = when (pageType) {
            PageType.USER -> listOf(ListType.USER_RECOMMEND, ListType.USER_NEARBY, ListType.USER_FOCUS)
            PageType.FEED -> listOf(ListType.FEED_RECOMMEND, ListType.FEED_FOLLOW, ListType.FEED_NEAR)
        }
        // Titles follow listTypes' order: the two recommend lists get tab_recommend, USER_FOCUS
        // and FEED_FOLLOW get tab_follow, the rest tab_nearby.
        val titles = listTypes.map { getString(if (it == ListType.USER_RECOMMEND || it == ListType.FEED_RECOMMEND) R.string.tab_recommend else if (it == ListType.USER_FOCUS || it == ListType.FEED_FOLLOW) R.string.tab_follow else R.string.tab_nearby) }
        val fragments = listTypes.map { ListFragment.newInstance(it) }.toTypedArray<Fragment>()
        viewPager = view.findViewById(R.id.viewPager)
        viewPager.adapter = FragmentTabAdapter(childFragmentManager, fragments, titles)
        // Keeps every page attached, so none is destroyed when it goes off screen.
        viewPager.offscreenPageLimit = fragments.size
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                val nearby = listTypes[position] == ListType.USER_NEARBY || listTypes[position] == ListType.FEED_NEAR
                // Checked on each selection, whether it comes from a swipe or a tab tap.
                if (nearby && !PermissionUtils.hasSelfPermissions(requireActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // 先回到原页，获得权限后再切换
                    viewPager.currentItem = currentPage
                    LocationPermissionKt.selectPageWithPermissionCheck(this@ContainerFragment2, position)
                } else {
                    currentPage = position
                }
            }
        })
    }

    /** 获得定位权限后切到附近页：该页已无定位加载过一次，显示时带定位重新加载 */
    fun selectTab(page: Int) {
        currentPage = page
        ((viewPager.adapter as FragmentTabAdapter).getItem(page) as BaseFragment<*, *>).setNeedRefresh(true)
        // Triggers onPageSelected, which with permission now granted just stores the same page.
        viewPager.currentItem = page
    }

    fun showPermissionDenied() {
        showToast(context, getString(R.string.text_location_denied))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LocationPermissionKt.onLocationPermissionResult(this, requestCode, grantResults)
    }
}
