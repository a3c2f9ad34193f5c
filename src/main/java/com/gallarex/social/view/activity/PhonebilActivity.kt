/*
 * Shows a list of users fetched by RandomUserPresenter, and each row shows only the user's nick.
 * initView creates the handler, builds the UI, asks the presenter for users and posts message 101
 * to the handler after five seconds. The presenter answers through showMembers, which replaces the
 * adapter's data.
 */
package com.gallarex.social.view.activity

import android.widget.TextView
import app.model.filter.User
import app.presenter.RandomUserPresenter
import app.presenter.view.profile.MemberView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.VerticalSpaceItemDecoration
import com.gallarex.social.common.d.BaseActivity
import kotlinx.android.synthetic.main.activity_phonebil.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhonebilActivity : BaseActivity<MemberView, RandomUserPresenter>(false),MemberView{
    override fun getLayoutId(): Int = R.layout.activity_phonebil

    private lateinit var mAdapter: PhonebilAdapter

    lateinit var mHandler: PhonebilHandler


    override fun createPresenter(): RandomUserPresenter = RandomUserPresenter()


    override fun initView() {
        // The handler is created here, before the delayed send below, which needs it set.
        mHandler = PhonebilHandler(this)
        // initUI runs before loadData, so mAdapter is set when showMembers arrives.
        initUI()
        loadData()
        mHandler.sendEmptyMessageDelayed(101, 5000)
    }
    override fun showMembers(users: List<User>) {
        mAdapter.setNewData(users)
    }

    override fun showError(error: Throwable) {

    }

    fun loadData() {
        // Does nothing if no presenter is attached.
        presenter?.loadRandomUsers()
    }


    private fun initUI() {
        iv_back.onClick { finish() }
        btbuy.onClick {
            MemberActivity2.start(this@PhonebilActivity)
        }
        mAdapter = PhonebilAdapter()
        recyclerview.adapter = mAdapter
        // Both spacing values are 4 dp, converted to pixels.
        recyclerview.addItemDecoration(VerticalSpaceItemDecoration(SizeUtils.dp2px(4f), SizeUtils.dp2px(4f)))
    }


    /**
     * The adapter is nested rather than inner, so it holds no reference to the activity.
     */
    class PhonebilAdapter : BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_phonebiluser) {

        override fun convert(helper: BaseViewHolder, item: User) {
            helper.getView<TextView>(R.id.tv_nick).text = item.nick
        }
    }
}
