/*
 * Full-screen viewer that swipes horizontally through a list of images handed over in the intent,
 * starting at a given index. The "mode" extra decides whether "data" is read as a list of integers
 * or of strings. It also decides how the ImagePagerAdapter passes each item to setImage. The title
 * shows the current page out of the total and is refreshed on every page change.
 */
package com.gallarex.social.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.gallarex.social.R
import app.feed.presenter2.EmptyPresenter
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.setImage
import kotlinx.android.synthetic.main.activity_explore_image.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.onPageChangeListener

class ExploreImageActivity : BaseActivity<BaseView, EmptyPresenter>() {

    override fun createPresenter() = null
    override fun getLayoutId() = R.layout.activity_explore_image

    /**
     * 0 means an Int list; 1 and 2 mean String lists, and 2 passes true as setImage's last
     * argument.
     */
    private var mode = 0

    private var position = 0

    @SuppressLint("SetTextI18n")
    private fun updateTitle() {
        // For example, page index 2 in a list of 5 shows "3 / 5".
        mTitleText.text = "${position + 1} / ${(mData as ArrayList<*>).size}"
    }

    override fun initView() {
        mBackImage.onClick { finish() }
        mode = intent.getIntExtra("mode", 0)
        position = intent.getIntExtra("position", 0)
        mData = when (mode) {
            0 -> intent.getIntegerArrayListExtra("data")!!
            1 -> intent.getStringArrayListExtra("data")!!
            2 -> intent.getStringArrayListExtra("data")!!
            else -> intent.getIntegerArrayListExtra("data")!!
        }
        mPager.scrollable = true
        // Setting the limit to the list size keeps every page alive, so pages are not rebuilt
        // while swiping but all of them stay in memory.
        mPager.offscreenPageLimit = (mData as ArrayList<*>).size
        mPager.adapter = ImagePagerAdapter()
        mPager.currentItem = position
        mPager.onPageChangeListener {
            onPageSelected {
                position = it
                updateTitle()
            }
        }
        updateTitle()
    }

    /**
     * Holds either the integer or the string list, so every use casts it back to ArrayList; it is
     * set in initView before the adapter is attached.
     */
    private lateinit var mData: Any

    //横向滑动图片
    private inner class ImagePagerAdapter : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount() = (mData as ArrayList<*>).size

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager treat every page as changed when the data set changes,
            // so all pages are recreated.
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = PhotoView(container.context)
            when (mode) {
                0 -> setImage(imageView, (mData as ArrayList<Int>)[position], false)
                1 -> setImage(imageView, (mData as ArrayList<String>)[position], false)
                2 -> setImage(imageView, (mData as ArrayList<String>)[position], true)
            }
            container.addView(imageView)
            return imageView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

    }

    //一个单例 但是不用继承只需要包含Companion的类
    companion object ImageLauncher {
        /**
         * A null context does nothing. The data list is sent as the "data" extra, and its element
         * type must match the mode that is passed.
         */
        fun start(context: Context?, mode: Int, data: List<Any>, position: Int) {
            context?.startActivity<ExploreImageActivity>(
                "mode" to mode,
                "data" to data,
                "position" to position
            )
        }
    }
}
