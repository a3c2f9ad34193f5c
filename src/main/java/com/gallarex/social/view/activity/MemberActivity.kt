/*
 * Shows the signed-in user's membership status and lets them buy a membership product from a list
 * shown in a dialog. The header shows the avatar, nickname, expiry text and level badge. initView
 * builds a RecyclerView of products, picked by the user's gender, and setupUser fills the header
 * from UserSession. Clicking the purchase text opens a MaterialDialog that wraps that list.
 * Picking a product closes the dialog and starts a PaymentManager payment; its callback shows a
 * loading dialog and asks the presenter to refresh the user, and onLoadComplete or showError
 * closes it.
 */
package com.gallarex.social.view.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.Event
import app.config.Config.Product
import app.model.filter.User
import app.presenter.user.SplashPresenter
import app.presenter.view.UserDetailView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.PaymentManager
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.formatDate
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.ActionBar
import com.gallarex.social.common.widget.LoadingDialog
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource

class MemberActivity : BaseActivity<UserDetailView, SplashPresenter>(true), UserDetailView {

    /**
     * Read from UserSession when the activity is constructed, so a signed-in user must already
     * exist. setupUser reassigns it so that sign-in events show the current session user.
     */
    private var user: User = UserSession.user!!
    /**
     * Assigned only when the purchase text is clicked. Product rows live inside this dialog, so
     * purchase() can only run after it exists.
     */
    private lateinit var mDialog: MaterialDialog;
    /**
     * Created in code instead of being inflated from the layout; it is only ever displayed as
     * mDialog's custom view.
     */
    private lateinit var mList: RecyclerView

    /**
     * Shown from the payment callback, and dismissed by onLoadComplete or showError.
     */
    private lateinit var mProgress: LoadingDialog

    override fun createPresenter() = SplashPresenter()

    override fun getLayoutId() = R.layout.activity_member

    override fun initView() {
        if (AppConfigStore.INSTANCE.isLoaded())
            // finish() only schedules closing, so the rest of initView still runs on this call.
            finish()
        mList = RecyclerView(this)
        mList.backgroundColorResource = android.R.color.white
        mProgress = LoadingDialog(this, R.string.load_purchase, false)
        findViewById<ActionBar>(R.id.mActionBar).setTitleRes(R.string.text_member_center) { onBackPressed() }
        setupUser()
        setupList()
    }

    override fun showUser(user: User) {

    }

    override fun onLoadComplete() {
        showToast(this, R.string.text_purchase_success)
        mProgress.dismiss()
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
        mProgress.dismiss()
    }

    @Subscribe
    fun onEvent(event: Event) {
        when (event.type) {
            Event.EventAction.ACTION_SIGN_IN -> setupUser()
            else -> {}
        }
    }

    private fun purchase(product: Product) {
        mDialog.dismiss()
        // The lambda is PaymentManager's completion callback. Because presenter is nullable, the
        // refresh is skipped when no presenter is attached.
        PaymentManager.startPayment(this, product.id) {
            mProgress.show()
            presenter?.scheduleUserRefresh()
        }
    }

    private fun setupList() {
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).let {
            it.setDrawable(ContextCompat.getDrawable(this, R.drawable.ui_divider)!!)
            mList.addItemDecoration(it)
        }
        mList.layoutManager = LinearLayoutManager(this@MemberActivity)
        // Gender is compared with the localized male string; any other value gets the female
        // product list. readConfig() is asserted non-null.
        val products = if (user.gender == getString(R.string.text_gender_male))
            AppConfigStore.INSTANCE.readConfig()!!.productMale
        else AppConfigStore.INSTANCE.readConfig()!!.productFemale
        mList.adapter = ProductAdapter(R.layout.item_product, products.toMutableList())
    }

    private fun setupUser() {
        user = UserSession.user!!
        val purchase = findViewById<TextView>(R.id.mPurchaseText)
        // Level 0 shows the purchase wording and levels 1 to 3 show the continue wording.
        purchase.textResource =
                when (user.level) {
                    0 -> R.string.text_member_purchase
                    1, 2, 3 -> R.string.text_member_continue
                    else -> 0
                }
        // Level 3 hides the button, so the product dialog cannot be opened at that level.
        if (user.level == 3)
            hide(purchase)
        else {
            purchase.show()
            // Each click builds and shows a new dialog around the same mList, and mDialog keeps
            // the latest one.
            purchase.onClick {
                mDialog = MaterialDialog.Builder(this@MemberActivity)
                        .customView(mList, false).show()
            }
        }
        setImage(findViewById<RoundedImageView>(R.id.mAvatarImage), user.avatar)
        findViewById<TextView>(R.id.mNickText).apply {
            text = user.nick;
            // The accent colour is used only when the config store is not loaded and the user has
            // a level above 0.
            textColorResource = if (!AppConfigStore.INSTANCE.isLoaded() && user.level > 0)
                R.color.accent
            else R.color.text_dark
        }
        findViewById<TextView>(R.id.mInfoText).text =
                when (user.level) {
                    0 -> getString(R.string.text_member_time_none)
                    // For levels 1 and 2 the expiry time is formatted as year, month and day.
                    // Level 3 shows the no-expiry message, and any other level sets the text to
                    // null.
                    1, 2 -> getString(R.string.text_member_time_some, formatDate(user.expireTime, "yyyy年MM月dd日"))
                    3 -> getString(R.string.text_member_time_ever)
                    else -> null
                }

        findViewById<ImageView>(R.id.mLevelImage).apply {
            // The header badge is hidden whenever the config store reports loaded.
            visibility = if (AppConfigStore.INSTANCE.isLoaded()) View.GONE else View.VISIBLE
            imageResource = when (user.level) {
                1 -> R.drawable.ic_level_1
                2 -> R.drawable.ic_level_2
                3 -> R.drawable.ic_level_3
                else -> 0
            }
        }

    }

    /**
     * Binds each Product to an item_product row. Clicking a row starts purchase() for that
     * product.
     */
    private inner class ProductAdapter(layoutId: Int, produces: MutableList<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(layoutId, produces) {
        override fun convert(helper: BaseViewHolder, item: Product) {
            // A null duration shows the permanent label; otherwise the day count is shown, e.g.
            // duration 30 gives "name · 30天".
            helper.setText(R.id.mNameText, "${item.name} · ${if (item.duration == null) "永久" else "${item.duration}天"}")
                    .setText(R.id.mDescText, item.description)
                    .setText(R.id.mPriceText, "¥ ${item.salePrice}")
                    .setGone(R.id.mLevelImage, !AppConfigStore.INSTANCE.isLoaded())
                    .getView<ImageView>(R.id.mLevelImage).imageResource = when (helper.layoutPosition) {
                        0 -> R.drawable.ic_level_1
                        1 -> R.drawable.ic_level_2
                        2 -> R.drawable.ic_level_3
                        else -> 0
                    }
            helper.getView<View>(R.id.mRootLayout).onClick {
                purchase(item)
            }
        }
    }

}
