/*
 * Horizontal strip of topic cards with a more menu, hidden while it has no topics. setData hands
 * the list to the inner adapter, which binds each topic's cover, title and join count. Both the
 * more menu and each card report taps through the single listener set with setOnActionListener,
 * and taps made before a listener is set do nothing.
 */
package com.gallarex.social.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.Topic
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.setImage
import kotlinx.android.synthetic.main.widget_topic_list.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TopicListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val topicAdapter = TopicAdapter(R.layout.widget_topic_list_item)
    private var onActionListener: OnActionListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_topic_list, this, true)

        mMoreMenu.onClick {
            onActionListener?.onMoreClick()
        }

        // Item animations are turned off, so replacing the data shows no change animations.
        mList.itemAnimator = null
        mList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mList.adapter = topicAdapter

    }

    fun setData(data: List<Topic>) {
        topicAdapter.setNewData(data)
        // An empty list sets the view to GONE so the strip takes no space, and a later non-empty
        // list shows it again.
        this.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setOnActionListener(listener: OnActionListener) {
        onActionListener = listener
    }

    private inner class TopicAdapter(layoutResId: Int) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: Topic) {
            setImage(helper.getView<ImageView>(R.id.mCoverImage), item.cover)
            // The title is wrapped in hash signs, so a topic titled Travel shows as #Travel#.
            helper.setText(R.id.mTitleText, "#${item.title}#")
            helper.setText(R.id.mJoinCount, "${item.joinCount}人参与")
            // The click handler is set again on every bind, so a recycled card reports the item it
            // currently shows.
            helper.getView<View>(R.id.mRootLayout).onClick {
                onActionListener?.onTopicClick(item)
            }
        }
    }


    interface OnActionListener {
        fun onMoreClick()
        fun onTopicClick(topic: Topic)
    }
}
