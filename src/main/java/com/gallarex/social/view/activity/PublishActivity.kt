/*
 * Runs the compose-a-post screen: text, up to nine photos in a three-column grid, a visibility
 * choice and an optional topic. The adapter's list holds photo paths plus an "action:add" tile,
 * kept at the end while there are fewer than nine photos. Paths arrive through onSelectedPaths,
 * both from the launch intent and from the picker opened by onAdd. Topic picks return through
 * onActivityResult. publish hands everything to the presenter, whose onSuccess or showError closes
 * the progress dialog.
 */
package com.gallarex.social.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import app.feed.Topic
import app.presenter.FeedPublisher
import app.presenter.view.SuccessDialogView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hideKeyboard
import com.gallarex.social.common.internal.selectImage
import com.gallarex.social.common.internal.selectSingle
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.LoadingDialog
import com.gallarex.social.view.activity.feed.ListActivity
import com.gallarex.social.view.adapter.PublishFeedAdapter
import com.gallarex.social.view.fragment.ListFragment
import kotlinx.android.synthetic.main.activity_publish_feed.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PublishActivity : BaseActivity<SuccessDialogView, FeedPublisher>(), SuccessDialogView,
    PublishFeedAdapter.PhotoActionListener {

    /**
     * The tile is stripped first, and an empty photo list stops here without a request. The VIP
     * flag comes from comparing the menu text with the VIP label. A topicId of -1 is sent as null.
     */
    private fun publish() {
        // "action:add" marks the add-photo tile, which is not a real image
        val photos = mAdapter.data.filter { it != "action:add" }
        if (photos.isEmpty()) {
            toast(R.string.text_publish_failure)
            return
        }
        mProgress.show()
        getPresenter()?.publishFeed(
            mContentInput.text.toString(),
            photos,
            mSecretMenu.content == getString(R.string.text_visibility_vip),
            topicId.takeIf { it != -1L }
        )
    }

    /**
     * Built in initView, so publish, showError and onSuccess must not run before it.
     */
    private lateinit var mProgress : LoadingDialog

    private val mAdapter = PublishFeedAdapter(R.layout.item_feed_image, this)

    /**
     * -1 means no topic is selected.
     */
    private var topicId = -1L

    companion object {
        /**
         * initView reads back the "data" and "content" extras.
         */
        fun start(
            context: Context?,
            selected: ArrayList<String>,
            topic: Topic?
        ) {
            context?.startActivity<PublishActivity>("data" to selected, "content" to topic)
        }
    }

    /**
     * At nine photos there is no tile, so it is added back before removing. For example, removing
     * one of nine leaves eight photos plus the tile. The tile is appended at the end, so the index
     * being removed still points at the same item.
     */
    override fun onRemove(position: Int) {
        if (mAdapter.data.size == 9 && !mAdapter.data.contains("action:add")) {
            mAdapter.data.add("action:add")
        }
        mAdapter.remove(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a "data" extra yields -1, which clears the topic menu.
        if (requestCode == 4882 && resultCode == Activity.RESULT_OK) {
            topicId = data?.getLongExtra("data", -1) ?: -1
            if (topicId == -1L) {
                mTopicMenu.content = null
            } else {
                mTopicMenu.content = "#" + data?.getStringExtra("title") + "#"
                mTopicMenu.setContentColor(android.R.color.holo_blue_light)
            }
        }
    }

    protected override fun getLayoutId() = R.layout.activity_publish_feed

    /**
     * For example, four paths become five entries with the tile, while nine paths get no tile.
     */
    override fun onSelectedPaths(requestCode: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(requestCode, paths)
        if (paths.size < 9 && !paths.contains("action:add")) {
            paths.add("action:add")
        }
        mAdapter.setNewData(paths)
    }

    /**
     * The current real photos are passed to the picker so they start out selected. Its result
     * comes back through onSelectedPaths.
     */
    override fun onAdd() {
        val paths = arrayListOf<String>()
        paths += mAdapter.data.filter { it != "action:add" }
        selectImage(this, 9003, paths)
    }

    protected override fun initView() {
        mProgress = LoadingDialog(this, R.string.load_publish, false)
        txt_fb.onClick { publish() }
        img_back_pub.onClick { finish() }

        // A topic passed to start is preselected the same way a picked one is.
        val defaultTopic = intent.getParcelableExtra<Topic?>("content")
        if (defaultTopic == null) {
            topicId = -1L
            mTopicMenu.content = null
        } else {
            topicId = defaultTopic.id
            mTopicMenu.content = "#" + defaultTopic.title + "#"
            mTopicMenu.setContentColor(android.R.color.holo_blue_light)
        }

        // The content passed is the current user's id, or -1 when none is returned.
        mTopicMenu.onClick {
            ListActivity.startForResult(
                context = this@PublishActivity,
                title = getString(R.string.title_topic),
                type = ListFragment.Companion.ListType.TOPIC_ALL,
                content = UserSession.currentUserId() ?: -1L
            )
        }
        mSecretMenu.content = getString(R.string.text_visibility_all)
        mSecretMenu.onClick {
            hideKeyboard(mContentInput)
            selectSingle(this@PublishActivity,
                data = listOf(getString(R.string.text_visibility_all), getString(R.string.text_visibility_vip)),
                default = mSecretMenu.content,
                onResult = {
                    mSecretMenu.content = it
                }
            )
        }
        mList.apply {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@PublishActivity, 3)
            adapter = mAdapter
        }
        // Launch paths go through onSelectedPaths so the tile rule applies to them as well.
        val data = intent.getStringArrayListExtra("data")
        data?.let { onSelectedPaths(9003, it) }
    }

    /**
     * The tile always sits last, so the filtered list keeps the same index for every real photo.
     */
    override fun onPreview(position: Int) {
        ExploreImageActivity.start(
            context = this,
            mode = 1,
            data = mAdapter.data.filter { it != "action:add" },
            position = position
        )
    }

    override fun showError(error: Throwable) {
        mProgress.dismiss()
        // An error with no message shows an empty toast.
        showToast(this, error.message ?: "")
    }

    protected override fun createPresenter() = FeedPublisher()

    override fun onSuccess() {
        mProgress.dismiss()
        toast(R.string.text_publish_success)
        finish()
    }
}
