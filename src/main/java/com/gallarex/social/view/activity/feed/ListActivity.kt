/*
 * Hosts a single ListFragment, configured from four intent extras that both launchers set. start
 * opens the screen with the return flag false. startForResult accepts only a PublishActivity, uses
 * request code 4882 and sets the flag true. initView reads the extras back and passes type,
 * content and flag to the fragment. No presenter is created.
 */
package com.gallarex.social.view.activity.feed

import android.content.Context
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.view.activity.PublishActivity
import com.gallarex.social.view.fragment.ListFragment
import com.gallarex.social.view.fragment.ListFragment.Companion.ListType
import kotlinx.android.synthetic.main.activity_list_common.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ListActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    companion object {

        fun start(context: Context?, title: String, type: ListType, content: Long) {
            context?.startActivity<ListActivity>(
                    "title" to title,
                    "data" to type,
                    "content" to content,
                    "return" to false)
        }

        fun startForResult(context: PublishActivity, title: String, type: ListType, content: Long) {
            // Request code 4882 comes back with the result delivered to the launching
            // PublishActivity.
            context.startActivityForResult<ListActivity>(4882,
                    "title" to title,
                    "data" to type,
                    "content" to content,
                    "return" to true)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_list_common

    override fun initView() {
        val title = intent.getStringExtra("title")
        // The cast needs the extra to be present; both launchers always put it.
        val data = intent.getSerializableExtra("data") as ListType
        // Yields -1 if the extra is missing.
        val content = intent.getLongExtra("content", -1)
        val isReturn = intent.getBooleanExtra("return", false)

        // 初始化 ToolBar
        if (title != null) {
            // Without a title, the action bar keeps its default title and back handling.
            mActionBar.setTitleText(title) { onBackPressed() }
        }
        // 初始化 FragmentTransaction
        supportFragmentManager.beginTransaction().run {
            // replace leaves this single fragment as the container's only content.
            replace(R.id.mContainerLayout, ListFragment.newInstance(data, content, isReturn))
            commit()
        }
    }

    override fun createPresenter(): Nothing? = null
}
