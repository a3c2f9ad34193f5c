/*
 * Shows the membership sign-up screen for the user passed in the launch intent, with artwork and
 * member counts chosen by gender and loaded by HomePresenter. Tapping the animated button starts a
 * payment for the configured join product and shows a loading dialog. The presenter then reports a
 * step through showStep, where step 0 opens MainActivity and closes this screen. Each resume posts
 * one status refresh to a Handler, whose pending work is dropped in onDestroy.
 */
package com.gallarex.social.view.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.PaymentManager
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.activity.MainActivity
import app.feed.model.Event
import app.config.Config
import app.model.filter.User
import app.model.filter.UserExtra
import app.presenter.user.HomePresenter
import app.presenter.view.profile.ProfileStepView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 注册
 */
class JoinActivity : BaseActivity<ProfileStepView, HomePresenter>(), ProfileStepView {
    override fun getLayoutId() = R.layout.activity_join

    /**
     * Read once when the activity is constructed. The !! throws if no config is stored, before
     * onCreate even runs.
     */
    private val productJoinProvider = AppConfigStore.INSTANCE.readConfig()!!
    /**
     * Set from the intent in initView. showExtra and the gender branch read it, so they must run
     * after initView.
     */
    private lateinit var mUser: User

    /**
     * When the user's gender contains 男, the female figures better_women and women are shown; for
     * anyone else the male figures better_man and man appear. Both branches write the same two
     * TextViews.
     */
    override fun showExtra(it: UserExtra) {
        if (mUser.gender.contains("男")) {
            //女性福利群
            val tvCountbWoman = findViewById<TextView>(R.id.txt_join_num)
            tvCountbWoman.text = it.better_women.toString()
            val tvCountWoman = findViewById<TextView>(R.id.txt_join_vip)
            tvCountWoman.text = "已有" + it.women + "名小仙女激活会员"
        } else {
            //男性福利群
            val tvCountbEnver = findViewById<TextView>(R.id.txt_join_num)
            tvCountbEnver.text = it.better_man.toString()
            val tvCountWoman = findViewById<TextView>(R.id.txt_join_vip)
            tvCountWoman.text = "已有" + it.man + "名小哥哥激活会员"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        mUser = intent.getParcelableExtra("data")!!

        // Posts ACTION_FINISH_BYMAIN a second time, after onCreate has already posted it.
        EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_FINISH_BYMAIN)
        // The dialog must exist before any presenter call, because showError and showStep dismiss
        // it.
        mProgress = LoadingDialog(this, R.string.load_status, false)
        presenter?.loadUserNumber()

        val btnJoinGroup = findViewById<LottieAnimationView>(R.id.mJoinButton)
        btnJoinGroup.onClick {
            requestJoin(productJoinProvider.productJoin)
        }

        //根据性别显示不同图片
        if (mUser.gender.contains("男")) {
            // This branch hides lolita and shows lolita1, and the else branch does the reverse, so
            // exactly one of the two images is visible.
            val woman = findViewById<ImageView>(R.id.lolita)
            woman.visibility = View.GONE
            val men = findViewById<ImageView>(R.id.lolita1)
            men.visibility = View.VISIBLE
        } else {
            val woman = findViewById<ImageView>(R.id.lolita)
            woman.visibility = View.VISIBLE
            val men = findViewById<ImageView>(R.id.lolita1)
            men.visibility = View.GONE
        }
    }

    override fun showError(error: Throwable) {
        showToast(this,error.message)
        mProgress.dismiss()
    }

    companion object Launcher {
        /**
         * Finishes the activity returned by MainActivity.getActivity(), if there is one, before
         * launching. With a null context that activity is still finished but nothing is started.
         */
        fun start(context: Context?, user: User) {
            //打开前关闭上一个打开的页面
            val lastOpenActivity = MainActivity.getActivity()
            if (lastOpenActivity != null) {
                lastOpenActivity.finish()
            }
            if (context != null) {
                context.startActivity<JoinActivity>("data" to user)
            }
        }
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }


    private fun requestJoin(product: Config.Product) {
        // The trailing lambda given to PaymentManager.startPayment shows the loading dialog.
        // showStep or showError dismisses it later.
        PaymentManager.startPayment(this, product.id) {
            mProgress.show()
        }
    }

    private lateinit var mProgress: LoadingDialog
    /**
     * Every reported step dismisses the loading dialog. Only step 0 moves on to MainActivity and
     * finishes; any other step keeps the user here.
     */
    override fun showStep(step: Int) {
        mProgress.dismiss()
        when (step) {
            0 -> {
                MainActivity.start(this, true, true)
                finish()
            }
        }
    }

    /**
     * Exits on a second press within 2000 ms of the stored press. A first press, or one after the
     * window, shows a toast and restarts the window, even while the activity is finishing.
     */
    override fun onBackPressed() {
        if (lastBackPressTime + backPressIntervalMs > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    private var lastBackPressTime: Long = 0
    private val backPressIntervalMs = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        EventBusHelper.INSTANCE.postEventMessage(Event.EventAction.ACTION_FINISH_BYMAIN)
        super.onCreate(savedInstanceState)
    }

    /**
     * Created on the thread that constructs the activity, so pollTask runs on that thread's
     * Looper.
     */
    private val handler = Handler()
    private val pollTask = Runnable {
        presenter?.refreshUserStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pollTask if it is still queued, so the presenter is not called after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Posts one refreshUserStatus call per resume. The task does not reschedule itself.
        handler.post(pollTask)
    }
}
