/*
 * Lays out up to nine image strings in a three-by-three grid of preset cells, with an optional
 * lock overlay and tap callbacks. Init gathers the nine cell frames and the nine image views into
 * parallel arrays indexed 0 to 8 in layout order, and requireNoNulls throws if any of those ids is
 * missing from the inflated layout. bindImages first resets every row and cell, then shows rows
 * and cells by image count and passes each image to setImage with the locked flag.
 * setItemClickListener must be called before bindImages, because tap handlers are attached only
 * while binding.
 */
package com.gallarex.social.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.gallarex.social.R
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.hideOrGone
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show2
import org.jetbrains.anko.sdk27.coroutines.onClick

class FeedView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * position is the tapped cell, from 0 to 8, and images holds the whole collection given to
   * bindImages, including any images past the ninth.
   */
  interface ItemClickListener {
    fun onItemClick(position: Int, images: List<String>)
  }

  private var imageLayouts = arrayOf<FrameLayout>()
  private var imageViews = arrayOf<ImageView>()
  private var listener: ItemClickListener? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.widget_feed, this, true)
    imageLayouts = arrayOf<FrameLayout?>(
      findViewById(R.id.mImageLayout0),
      findViewById(R.id.mImageLayout1),
      findViewById(R.id.mImageLayout2),
      findViewById(R.id.mImageLayout3),
      findViewById(R.id.mImageLayout4),
      findViewById(R.id.mImageLayout5),
      findViewById(R.id.mImageLayout6),
      findViewById(R.id.mImageLayout7),
      findViewById(R.id.mImageLayout8)
    ).requireNoNulls()
    imageViews = arrayOf<ImageView?>(
      findViewById(R.id.mImage0),
      findViewById(R.id.mImage1),
      findViewById(R.id.mImage2),
      findViewById(R.id.mImage3),
      findViewById(R.id.mImage4),
      findViewById(R.id.mImage5),
      findViewById(R.id.mImage6),
      findViewById(R.id.mImage7),
      findViewById(R.id.mImage8)
    ).requireNoNulls()
  }

  /**
   * Up to nine images fill three rows of three; any past the ninth are not shown. For 5 images,
   * rows mLayout0 and mLayout1 show, cells 0 to 4 show and mLayout2 stays hidden.
   */
  fun bindImages(images: Collection<String>, locked: Boolean) {
    hide(this)
    hide(findViewById<LinearLayout>(R.id.mLayout0)!!)
    hide(findViewById<LinearLayout>(R.id.mLayout1)!!)
    hide(findViewById<LinearLayout>(R.id.mLayout2)!!)
    // Cells of the first row are treated apart from the rest
    imageLayouts.forEachIndexed { index, frameLayout ->
      hideOrGone(frameLayout, index >= 3)
    }

    if (images.isEmpty()) {
      hide(this)
      hide(findViewById<LinearLayout>(R.id.mLayout0)!!)
      hide(findViewById<LinearLayout>(R.id.mLayout1)!!)
      hide(findViewById<LinearLayout>(R.id.mLayout2)!!)
    } else {
      show2(this)
      show2(findViewById<LinearLayout>(R.id.mLayout0)!!)

      // Each row holds three cells, so the second row needs at least four images and the third
      // needs at least seven; 7 images show all three rows.
      if (4 <= images.size) {
        show2(findViewById<LinearLayout>(R.id.mLayout1)!!)
      } else {
        hide(findViewById<LinearLayout>(R.id.mLayout1)!!)
      }

      if (7 <= images.size) {
        show2(findViewById<LinearLayout>(R.id.mLayout2)!!)
      } else {
        hide(findViewById<LinearLayout>(R.id.mLayout2)!!)
      }
    }

    val lockLayout = findViewById<FrameLayout>(R.id.mLockLayout)!!
    if (locked) {
      show2(lockLayout)
    } else {
      hide(lockLayout)
    }

    // take(9) keeps index within the nine-entry arrays, so a twelfth image never reaches
    // imageLayouts[11].
    images.take(9).forEachIndexed { index, image ->
      show2(imageLayouts[index])
      setImage(imageViews[index], image, true, locked)
      if (listener != null) {
        // The index is captured per cell, while images.toList() runs inside the handler and so
        // builds the list at tap time.
        imageViews[index].onClick { listener?.onItemClick(index, images.toList()) }
      }
    }
  }

  fun setItemClickListener(listener: ItemClickListener) {
    this.listener = listener
  }
}
