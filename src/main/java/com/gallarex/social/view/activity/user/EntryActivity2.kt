/*
 * Shows the entry screen that either sends a signed-in user straight to MainActivity or plays a
 * looping background video and waits for the user to tick the agreement box before opening
 * EntryActivity. initView runs the auto-login check, then wires the clicks, then sets up the
 * video, in that order. The screen closes itself when an ACTION_SIGN_IN event arrives. A second
 * back press within two seconds exits.
 */
package com.gallarex.social.view.activity.user

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.afollestad.materialdialogs.MaterialDialog
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.APP
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.activity.MainActivity
import com.gallarex.social.view.activity.WebBrowserActivity
import app.feed.model.Event
import app.config.Response
import app.presenter.user.PhoneCodePresenter
import app.presenter.view.profile.ResponseView
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 欢迎页
 */
class EntryActivity2 : BaseActivity<ResponseView, PhoneCodePresenter>(true), ResponseView {

    override fun getLayoutId() = R.layout.activity_new_login_tel

    /**
     * Starts this screen. A null context is ignored and nothing is launched.
     */
    companion object Launcher {
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity<EntryActivity2>()
            }
        }
    }

    override fun initView() {
        //检查自动登录并启动
        checkAutoLogin()

        //初始化控件事件
        initClick()

        //初始化播放
        initVideo()

    }

    override fun showResponse(response: Response<*>) {
    }

    override fun createPresenter(): PhoneCodePresenter {
        return PhoneCodePresenter()
    }

    override fun showError(error: Throwable) {
        showToast(this,error.message)
    }


    /**
     * Exits only on a second press within backPressIntervalMs of the stored press. With a press
     * stored at 10000 ms, a press at 11500 exits because 12000 > 11500. A press at 12500 shows the
     * toast again and restarts the window. Because lastBackPressTime starts at 0, the first press
     * always shows the toast.
     */
    override fun onBackPressed() {
        if (lastBackPressTime + backPressIntervalMs > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            // While the activity is already finishing, neither the toast nor the timestamp update
            // happens.
            if (!isFinishing) {
                Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
            }
        }
    }

    private var lastBackPressTime: Long = 0
    private val backPressIntervalMs = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the window lay out past the screen decorations. The flag is set before the base
        // onCreate runs.
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        super.onCreate(savedInstanceState)
    }

    /**
     * Receives Event objects through EventBus. A sign-in finished elsewhere closes this entry
     * screen, and every other action is ignored.
     */
    @Subscribe
    fun onEvent(event: Event) {
        when (event.type) {
            Event.EventAction.ACTION_SIGN_IN -> finish()
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()

        // Clears the app debug flag on every return to the foreground.
        APP.setDebugFlag(false)
    }


    /**
     *  初始化点击事件
     */
    private fun initClick() {

        //选中
        val ivAgreement = findViewById<ImageView>(R.id.img_select)
        // The image's selected state stands for the agreement checkbox and flips on each tap.
        ivAgreement.onClick {
            ivAgreement.isSelected = !ivAgreement.isSelected
        }

        //验证码登录按钮
        val tvNewLoginBtn = findViewById<TextView>(R.id.txt_login_tel_check)
        // EntryActivity opens only while the agreement is selected. Otherwise a dialog shows the
        // login_agin text, its confirm callback is empty, and the user stays on this screen.
        tvNewLoginBtn.onClick {
            // Login
            if (ivAgreement.isSelected) {
                EntryActivity.start(this@EntryActivity2)
            } else {
                //没有选中协议
                val dialog = MaterialDialog.Builder(this@EntryActivity2)
                dialog.content(R.string.login_agin)
                dialog.negativeText(R.string.text_cancel)
                dialog.positiveText(R.string.text_confirm)
                dialog.onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                })
                dialog.show()
            }
        }
        //选中用户协议
        val tvAgreement = findViewById<TextView>(R.id.txt_xieyi)
        tvAgreement.onClick {
            // Opens the user agreement in the in-app browser with a fixed title and address, as
            // the privacy link below does for the privacy policy.
            WebBrowserActivity.LAUNCHER.launch(this@EntryActivity2, "用户协议", "https://docs.example/public/static/user_agreement.html")
        }

        //选中隐私政策
        val tvProtection = findViewById<TextView>(R.id.txt_zhengce)
        tvProtection.onClick {
            WebBrowserActivity.LAUNCHER.launch(this@EntryActivity2, "隐私政策", "https://docs.example/public/static/privacy.html")
        }
    }

    /**
     * 初始化视频
     */
    private fun initVideo() {
        //拿到控件用来播放
        val videoView = findViewById<VideoView>(R.id.video_view)
        //设置视频路径
        videoView.setVideoURI(Uri.parse("android.resource://com.gallarex.social/${R.raw.video_login}"))
        //实例化
        val mediaController = MediaController(this)
        //隐藏
        mediaController.setVisibility(View.GONE)
        // The hidden controller is still attached to and linked with the VideoView, so playback
        // runs with no visible controls. The video comes from a raw resource through an
        // android.resource URI built from the package name and resource id.
        videoView.setMediaController(mediaController)
        //关联
        mediaController.setMediaPlayer(videoView)
        //开始播放
        videoView.start()
        //添加监听当视频准备好循环播放
        videoView.setOnPreparedListener(LoopOnPreparedListener())
    }

    /**
     * 检查是否存在有效的用户并自动进入APP
     */
    private fun checkAutoLogin() {
        // Either an already running MainActivity or an active account session skips this screen.
        // finish() does not end initView, which still goes on to wire the clicks and start the
        // video.
        if (MainActivity.isAlive() || UserSession.isAccountActive()) {
            MainActivity.start(this, false)
            finish()
        }
    }

    /**
     * Once the player is prepared, restarts it and turns on looping so the background video
     * repeats. VideoView hands its MediaPlayer over only through this callback.
     */
    private class LoopOnPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
            mp.isLooping = true
        }
    }

}
