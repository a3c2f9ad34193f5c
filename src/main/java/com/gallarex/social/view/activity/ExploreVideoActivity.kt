/*
 * Full-screen video player that loops a single clip. The "url" extra is joined to the CDN base
 * from AppConfigStore to build the path. Playback starts in initView and is stopped in onDestroy,
 * where any exception is ignored so that the screen still finishes closing. VideoLauncher.start
 * opens this screen from any non-null context.
 */
package com.gallarex.social.view.activity

import android.content.Context
import com.gallarex.social.R
import app.feed.presenter2.EmptyPresenter
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.AppConfigStore
import kotlinx.android.synthetic.main.activity_explore_video.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ExploreVideoActivity : BaseActivity<BaseView, EmptyPresenter>() {
    override fun createPresenter() = null
    override fun getLayoutId() = R.layout.activity_explore_video

    override fun initView() {
        mBackImage.onClick { onBackPressed() }
        mVideoView.displayAspectRatio = 2
        mVideoView.isLooping = true
        mVideoView.setVideoPath(AppConfigStore.INSTANCE.getCdnUrl() + intent.getStringExtra("url"))
        mVideoView.start()
    }

    override fun onDestroy() {
        try {
            mVideoView.stopPlayback()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    //一个单例 但是不用继承只需要包含Companion的类
    companion object VideoLauncher {
        fun start(context: Context?, url: String) {
            context?.startActivity<ExploreVideoActivity>("url" to url)
        }
    }

}
