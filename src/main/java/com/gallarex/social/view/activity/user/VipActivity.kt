/*
 * Shows a VIP purchase screen as a centered dialog-sized window, with a banner of feature cards,
 * three plan tiles and a pay button. The chosen plan lives only in the views' isSelected flags: a
 * tile click selects one tile and clears the others, and the pay handler reads those flags to
 * choose product id 4, 5 or 6 for PaymentManager. After payment the presenter is asked to refresh
 * the user. When the presenter reports back, showUser or onLoadComplete posts a sign-in event and
 * closes the screen, and showError dismisses the loading dialog. onResume reloads the user each
 * time, so the expiry check runs again after returning from payment.
 */
package com.gallarex.social.view.activity.user

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.EventBusHelper
import com.gallarex.social.common.internal.PaymentManager
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.adapter.BannerAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import android.content.Context
import app.feed.model.Event.EventAction
import app.model.filter.FilterItem
import app.model.filter.User
import app.config.Config.Product
import app.presenter.user.SplashPresenter
import app.presenter.view.UserDetailView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class VipActivity : BaseActivity<UserDetailView, SplashPresenter>(), UserDetailView {

    /**
     * Cards for the banner, each built from an icon resource, a title and a subtitle; initUI hands
     * the list to BannerAdapter.
     */
    private val items = arrayListOf(
        FilterItem(
            R.mipmap.icon_zungui,
            "VIP优先推荐",
            "加倍的展示机会 让更多喜欢你的人看到你！"
        ),
        FilterItem(
            R.mipmap.icon_dingwei,
            "任意更改定位",
            "任意定位全国各地 发现新的奇遇"
        ),
        FilterItem(
            R.mipmap.icon_changliao,
            "无限畅聊",
            "直接发起聊天 无拘无束不再限制"
        ),
        FilterItem(
            R.mipmap.icon_shaixuan_vip,
            "真人认证筛选",
            "只找已认证过的真人用户~ 更轻松找到合适的"
        ),
        FilterItem(
            R.mipmap.icon_fujin,
            "解锁附近的人",
            "近水楼台先得月，离得近就是好"
        ),

        )

    private lateinit var progress: LoadingDialog


    /**
     * Only product.id reaches PaymentManager, so the other Product fields built in the pay handler
     * are not read here.
     */
    private fun startPay(product: Product) {

        PaymentManager.startPayment(
            this,
            product.id
        ) {
            // Runs when the payment flow calls back. The loading dialog stays up until
            // onLoadComplete or showError dismisses it.
            progress.show()
            // With `?.`, the refresh is skipped when no presenter is attached, but the dialog is
            // still shown.
            presenter?.scheduleUserRefresh()
        }

    }



    private fun initUI(){
        // The Banner type arguments must match the adapter set on the next line, or the cast from
        // findViewById fails at runtime.
        val banner = findViewById<Banner<FilterItem, BannerAdapter>> (R.id.banner)

        banner.setAdapter(BannerAdapter(items))
        //设置指示器
        banner.setIndicator(CircleIndicator(banner.context))
        banner.viewPager2.setCurrentItem(0)

        banner.setIndicatorNormalColor(Color.parseColor("#424141"))
        banner.setIndicatorSelectedColor(Color.parseColor("#FFE1BA"))

        initUI1()

        // Closing here finishes without paying or posting any event.
        val ivBack=findViewById<ImageView>(R.id.iv_close)
        ivBack.onClick {
            finish()
        }


    }



    /**
     * Marks the middle tile ll2 and its two texts as selected, clears the other two tiles, and
     * gives only the quarter tag the highlight color. Exactly one tile must stay selected, because
     * the pay handler tests ll1, ll2 and ll3 in that order and takes the first match.
     */
    private fun selectQuarterPlan(){
        findViewById<TextView>(R.id.tv_quarter).isSelected=true
        findViewById<TextView>(R.id.tv_168).isSelected=true
        findViewById<LinearLayout>(R.id.ll2).isSelected=true

        findViewById<LinearLayout>(R.id.ll1).isSelected=false
        findViewById<TextView>(R.id.tv_month).isSelected=false
        findViewById<TextView>(R.id.tv_98).isSelected=false
        findViewById<LinearLayout>(R.id.ll3).isSelected=false
        findViewById<TextView>(R.id.tv_year).isSelected=false
        findViewById<TextView>(R.id.tv_388).isSelected=false

        findViewById<TextView>(R.id.tv_quarter_tag).setTextColor(Color.parseColor("#FFE1BA"))
        findViewById<TextView>(R.id.tv_year_tag).setTextColor(Color.parseColor("#999999"))
    }



    private fun initUI1(){
        //默认按钮选取vip按钮
        selectQuarterPlan()

        //折扣修改字体大小
        val sp=AbsoluteSizeSpan(13,true)
        // The span covers index 0 to 1, so only the currency sign is drawn at 13dp (the true flag
        // means dip units). For example, in "¥169" the ¥ is small and "169" keeps the TextView's
        // own size.
        val sp1=SpannableString("¥99")
        val sp2=SpannableString("¥169")
        val sp3=SpannableString("¥249")
        sp1.setSpan(sp,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp2.setSpan(sp,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp3.setSpan(sp,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_98).text=sp1
        findViewById<TextView>(R.id.tv_168).text=sp2
        findViewById<TextView>(R.id.tv_388).text=sp3


        val layout9=findViewById<LinearLayout>(R.id.ll2)
        layout9.onClick {
            selectQuarterPlan()

        }

        // This month tile has no tag of its own, so both tags turn grey when it is chosen.
        val layout1=findViewById<LinearLayout>(R.id.ll1)
        layout1.onClick {
            findViewById<LinearLayout>(R.id.ll1).isSelected=true
            findViewById<TextView>(R.id.tv_month).isSelected=true
            findViewById<TextView>(R.id.tv_98).isSelected=true
            findViewById<LinearLayout>(R.id.ll2).isSelected=false
            findViewById<TextView>(R.id.tv_quarter).isSelected=false
            findViewById<TextView>(R.id.tv_168).isSelected=false
            findViewById<LinearLayout>(R.id.ll3).isSelected=false
            findViewById<TextView>(R.id.tv_year).isSelected=false
            findViewById<TextView>(R.id.tv_388).isSelected=false

            findViewById<TextView>(R.id.tv_quarter_tag).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.tv_year_tag).setTextColor(Color.parseColor("#999999"))
        }

        // Mirrors the month handler, but it selects ll3 and highlights only the year tag.
        val layout2=findViewById<LinearLayout>(R.id.ll3)
        layout2.onClick {
            findViewById<LinearLayout>(R.id.ll1).isSelected=false
            findViewById<TextView>(R.id.tv_month).isSelected=false
            findViewById<TextView>(R.id.tv_98).isSelected=false
            findViewById<LinearLayout>(R.id.ll2).isSelected=false
            findViewById<TextView>(R.id.tv_quarter).isSelected=false
            findViewById<TextView>(R.id.tv_168).isSelected=false
            findViewById<LinearLayout>(R.id.ll3).isSelected=true
            findViewById<TextView>(R.id.tv_year).isSelected=true
            findViewById<TextView>(R.id.tv_388).isSelected=true

            findViewById<TextView>(R.id.tv_year_tag).setTextColor(Color.parseColor("#FFE1BA"))
            findViewById<TextView>(R.id.tv_quarter_tag).setTextColor(Color.parseColor("#999999"))
        }

        // The tiles map to fixed ids: ll1 gives 4, ll2 gives 5 and ll3 gives 6. If no tile is
        // selected, the click does nothing.
        findViewById<TextView>(R.id.tv_alipay).onClick {

            if (findViewById<LinearLayout>(R.id.ll1).isSelected){
                startPay(Product(4L,"","",false,0,0F,0F))
            }else if (findViewById<LinearLayout>(R.id.ll2).isSelected){
                startPay(Product(5L,"","",false,0,0F,0F))
            }else if (findViewById<LinearLayout>(R.id.ll3).isSelected){
                startPay(Product(6L,"","",false,0,0F,0F))
            }



        }


    }


    /**
     * Compares the loaded user's expireTime with the stored session user. When they match, the
     * screen stays open and only logs both users. A change means the purchase took effect.
     */
    override fun showUser(user: User) {

            //更新到过期时间
            if (user.expireTime!=UserSession.getUser()!!.expireTime){
                // The session is saved before the event is posted, so the stored user already
                // carries the new expiry when the event goes out.
                UserSession.saveUser(user)
                EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_SIGN_IN)
                finish()
            }

            Log.e("user1",user.toString())
            Log.e("user2",UserSession.getUser().toString())

    }



    /**
     * Unlike showUser, this path posts the sign-in event and closes without comparing expiry
     * times.
     */
    override fun onLoadComplete() {
        progress.dismiss()
        EventBusHelper.INSTANCE.postEventMessage(EventAction.ACTION_SIGN_IN)
        finish()

    }


    /**
     * Clearing the decor padding lets the set width apply in full. The width is the screen width
     * minus 40dp: at density 3 on a 1080 px screen, 1080 − 120 = 960 px. The height wraps the
     * content and the window is centered.
     */
    override fun preInit() {

        val dialogWindow = this.window
        dialogWindow.decorView.setPadding(0, 0, 0, 0)

        val lp = dialogWindow.attributes
        val d = resources.displayMetrics
        lp.width =d.widthPixels-SizeUtils.dp2px(40f)
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT//自适应布局


        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp


    }


    override fun getLayoutId(): Int {

        return R.layout.dialog_buyvip
    }

    override fun initView() {

        initUI()

        // `progress` is lateinit and is used by the payment callback, onLoadComplete and showError.
        // It must be created here, before any of those can run.
        progress = LoadingDialog(this, R.string.load_purchase, false)

    }

    /**
     * A null message shows an empty toast. The dialog is dismissed so a failed refresh does not
     * leave it spinning.
     */
    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
        progress.dismiss()
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }
    override fun onResume() {
        super.onResume()

        // Reloading on every resume means coming back from the payment screen re-runs the expiry
        // comparison in showUser.
        presenter?.loadUser()
    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the screen is visible and is paired with stop() in onStop.
        findViewById<Banner<FilterItem, BannerAdapter>>(R.id.banner).start()

    }

    override fun onStop() {
        super.onStop()
        findViewById<Banner<FilterItem, BannerAdapter>>(R.id.banner).stop()

    }



    companion object {

        /**
         * A null context is ignored and nothing is launched.
         */
        fun start(context: Context?) {
            context?.startActivity<VipActivity>()
        }


    }

}
