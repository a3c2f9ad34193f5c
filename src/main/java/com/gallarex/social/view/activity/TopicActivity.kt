/*
 * Shows one topic: a header with its cover, a blurred cover, counts, follow and publish actions,
 * and below it a feed list of the topic's posts. The topic comes from the "data" extra. Later
 * versions replace mTopic either through showTopic, called by TopicPresenter, or through a
 * TopicUpdateEvent with the same id, and each replacement reruns refreshViews to rebind the header
 * and actions. Feed delete and publish events ask the presenter to reload the topic so the counts
 * stay current. Picking images for a new post uses request code 9003, which must match between
 * setupActions and onSelectedPaths.
 */
package com.gallarex.social.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import app.feed.model.FeedDeleteEvent
import app.feed.model.FeedPublishEvent
import app.feed.model.TopicUpdateEvent
import app.feed.Topic
import app.feed.presenter.TopicPresenter
import app.presenter.view.map.NearbyItemView
import com.google.android.material.appbar.AppBarLayout
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.selectImage
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.view.fragment.ListFragment
import kotlinx.android.synthetic.main.activity_topic.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class TopicActivity : BaseActivity<NearbyItemView, TopicPresenter>(true), NearbyItemView {

    private lateinit var mTopic: Topic

    private fun setupActions() {
        // The follow icon is tinted accent while the topic is followed and uses the text colour
        // otherwise. Because refreshViews calls this after each topic change, the click listeners
        // are set again each time and replace the earlier ones.
        mFollowImageView.setColorFilter(resources.getColor(if (mTopic.follow) R.color.accent else R.color.text))

        mPublishLayout.onClick {
            selectImage(this@TopicActivity, 9003)
        }
        mFollowLayout.onClick {
            // The presenter receives the current mTopic, so it acts on the latest state after a
            // refresh.
            presenter?.toggleTopicFollow(this@TopicActivity, mTopic)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindTopicInfo() {
        setImage(mCoverImage, mTopic.cover)
        setImage(mBlurImage, mTopic.cover, blur = true)
        mTitleText.text = "#${mTopic.title}#"
        mTopicTitleText.text = "#${mTopic.title}#"
        mJoinCount.text = mTopic.joinCount.toString()
        mFollowCount.text = mTopic.followCount.toString()
    }

    private fun showFeed() {
        supportFragmentManager.beginTransaction().apply {
            // The feed fragment is created once from initView with the topic id, and later topic
            // refreshes do not replace it.
            replace(
                R.id.mContainerLayout,
                ListFragment.newInstance(
                    ListFragment.Companion.ListType.FEED_TOPIC,
                    UserSession.requireUserId(),
                    false,
                    mTopic.id
                )
            )
        }.commit()
    }

    private fun refreshViews() {
        bindTopicInfo()
        setupActions()
    }

    override fun getLayoutId() = R.layout.activity_topic

    override fun onSelectedPaths(requestCode: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(requestCode, paths)
        if (requestCode == 9003) {
            PublishActivity.start(this, paths, mTopic)
        }
    }

    override fun initView() {
        // The topic extra is required; without it the non-null assertion throws when the screen
        // starts.
        mTopic = intent.getParcelableExtra<Topic>("data")!!
        // Header height keeps a 16:9 ratio of the screen width
        mAppBarLayout.layoutParams.also {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            // Dividing before multiplying drops the remainder: a 1080-pixel-wide screen gives 1080
            // / 16 = 67, and 67 times 9 gives 603 rather than 607.
            it.height = dm.widthPixels / 16 * 9
        }
        mAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val alpha = -verticalOffset / mAppBarLayout.totalScrollRange.toFloat()
            mTitleText.alpha = alpha
            mBlurImage.alpha = alpha
        })
        mBackImage.onClick {
            onBackPressed()
        }
        refreshViews()
        showFeed()
    }

    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
    }

    override fun createPresenter() = TopicPresenter()

    override fun showTopic(topic: Topic) {
        mTopic = topic
        refreshViews()
    }

    @Subscribe
    fun onFeedDeleteEvent(@Suppress("UNUSED_PARAMETER") event: FeedDeleteEvent) {
        // A deleted post changes the topic's counts, so the topic is fetched again and comes back
        // through showTopic.
        presenter?.loadTopic(mTopic.id)
    }

    @Subscribe
    fun onFeedPublishEvent(@Suppress("UNUSED_PARAMETER") event: FeedPublishEvent) {
        presenter?.loadTopic(mTopic.id)
    }

    @Subscribe
    fun onTopicUpdateEvent(event: TopicUpdateEvent) {
        // Events for other topics (followed in a list over this screen) are not this one's.
        if (event.topic.id != mTopic.id) return
        mTopic = event.topic
        refreshViews()
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?, topic: Topic) {
            context?.startActivity<TopicActivity>("data" to topic)
        }
    }
}
