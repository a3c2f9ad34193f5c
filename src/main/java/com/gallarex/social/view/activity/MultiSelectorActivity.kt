/*
 * Shows a checkable list of strings passed in by the caller and returns the chosen ones. start
 * packs a title, the items and any earlier selection into the intent. initView unpacks them, sets
 * up the action bar and the list, and hands the items to SelectorAdapter. Each row's checkbox
 * listener keeps mSelected in step with its checked state, while taps on the row enforce a cap of
 * three. Confirm calls finishWithResult, which refuses an empty selection and otherwise sends the
 * joined selection back under the content key.
 */
package com.gallarex.social.view.activity

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.joinNonEmpty
import com.gallarex.social.common.internal.showToast
import android.widget.CheckBox
import android.view.View
import kotlinx.android.synthetic.main.activity_list.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class MultiSelectorActivity: BaseActivity<Nothing, Nothing>() {

    private val adapter = SelectorAdapter(R.layout.item_selector)

    private lateinit var mSelected: MutableList<String>
    private lateinit var mData: List<String>

    private lateinit var mTitle: String

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        mTitle = intent.getStringExtra("title").toString()
        mData = intent.getStringArrayListExtra("data")!!
        // With no earlier selection the list starts empty; convert checks a row when its item is
        // in this list.
        mSelected = intent.getStringArrayListExtra("content") ?: ArrayList()

        mActionBar.setTitleText(mTitle) {
            onBackPressed()
        }
        mActionBar.setAction(R.string.text_confirm) { finishWithResult() }



        // 设置分割线
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.ui_divider)!!
        divider.setDrawable(dividerDrawable)
        mList.addItemDecoration(divider)

        // 关闭条目动画
        mList.itemAnimator = null


        mList.layoutManager = LinearLayoutManager(this)
        mList.adapter = adapter
        adapter.setNewData(mData)
    }

    override fun createPresenter() = null

    companion object LAUNCHER {
        /**
         * A null activity makes this do nothing; the three keys must match the ones initView
         * reads.
         */
        fun start(activity: Activity?, requestCode: Int, title: String, data: List<String>, content: List<String>?) {
            activity?.startActivityForResult<MultiSelectorActivity>(requestCode,
                    "title" to title,
                    "data" to data,
                    "content" to content)
        }
    }

    private fun finishWithResult() {
        // Confirming with nothing chosen only shows a toast and keeps the screen open.
        if (mSelected.isEmpty()) {
            showToast(this, R.string.text_multi_none)
            return
        }
        val data = Intent()
        // The result is one string built by joinNonEmpty, not a list.
        data.putExtra("content", joinNonEmpty(mSelected))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class SelectorAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.mText, item)
            val check = helper.getView<CheckBox>(R.id.mCheck)
            // A reused row still holds the listener of its previous item; it must not hear this
            // row's setChecked.
            check.setOnCheckedChangeListener(null)
            helper.setChecked(R.id.mCheck, mSelected.contains(item))
            // Taps on the box itself are turned off, so every change goes through the row handler
            // below, which holds the cap.
            check.isClickable = false


            // This listener is bound after setChecked, so only later toggles of this row add its
            // item or remove it.
            check.onCheckedChange { _, isChecked ->
                if (isChecked) mSelected.add(item) else mSelected.remove(item)
            }



            helper.getView<View>(R.id.mRootLayout).onClick {
                if (check.isChecked) {
                    check.isChecked = false
                } else {
                    // With three items already selected, tapping an unchecked row shows a toast
                    // and changes nothing; a checked row can always be unchecked.
                    if(mSelected.size==3){
                        showToast(this@MultiSelectorActivity, R.string.text_multi_max)
                    }else{
                        check.isChecked = true
                    }

                }
            }


        }
    }
}
