/*
 * Inflates an entry screen, plays a bundled video in a loop behind it and sends taps on two views
 * to other activities. Everything runs from init in a fixed order: the layout is inflated first so
 * that the lookups in setupVideo and the click wiring find their views, then the video is set up,
 * then the click handlers are attached. onMeasure forces the view to its parent's measured size,
 * and setLoading passes a flag to the embedded LoadingView.
 */
package com.gallarex.social.common.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.VideoView
import com.gallarex.social.R
import com.gallarex.social.view.activity.SelectGenderActivity
import com.gallarex.social.view.activity.user.EntryActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class EntryView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  init {
    LayoutInflater.from(context).inflate(R.layout.activity_entry_custom, this, true)
    setupVideo()
    findViewById<ImageView>(R.id.mPreview).onClick {
      EntryActivity.start(context)
    }

    findViewById<LinearLayout>(R.id.txt_login_tel_yulan).onClick {
      SelectGenderActivity.start(context)
    }
  }

  private fun setupVideo() {
    // The number is the raw resource id of the bundled video
    findViewById<VideoView>(R.id.mVideoView).setVideoURI(
      Uri.parse("android.resource://" + context.packageName + "/2131755017")
    )
    val mediaController = MediaController(context)
    // Hidden so no playback controls appear, though it stays attached to the VideoView as its
    // controller.
    mediaController.visibility = GONE

    findViewById<VideoView>(R.id.mVideoView).setMediaController(mediaController)
    mediaController.setMediaPlayer(findViewById<VideoView>(R.id.mVideoView))
    findViewById<VideoView>(R.id.mVideoView).start()
    findViewById<VideoView>(R.id.mVideoView).setOnPreparedListener(VideoPreparedListener)
  }

  // Always fills the parent's measured size
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The incoming specs are ignored, so a parent measured at 1080 by 1920 gives exact specs of
    // 1080 and 1920; a parent that is not a View makes this cast throw.
    val parent = parent as View
    super.onMeasure(
      MeasureSpec.makeMeasureSpec(parent.measuredWidth, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(parent.measuredHeight, MeasureSpec.EXACTLY),
    )
  }

  fun setLoading(loading: Boolean) {
    findViewById<LoadingView>(R.id.mLoadingView).setLoading(loading)
  }

  // Starts playback and keeps the video looping once it is ready
  private object VideoPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
      mp.start()
      mp.isLooping = true
    }
  }
}
