/*
 * Glide bitmap transformation that clips an image to a rounded rectangle whose four corner radii
 * are given separately in dp. The constructor converts each radius to pixels with dp2px and fixes
 * the cache key bytes once. transform then paints the source through a shader into a pooled bitmap
 * of the same size, along a path built from those radii. equals and hashCode let Glide treat two
 * instances with the same pixel radii as one transformation.
 */
package com.gallarex.social.common.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundCornerTransform constructor(context: Context,
                                       topLeft: Float = 0f, topRight: Float = 0f,
                                       bottomRight: Float = 0f, bottomLeft: Float = 0f) : BitmapTransformation() {

  /**
   * Built from the raw dp values, so the key stays the same across screen densities while the
   * pixel radii do not.
   */
  private val cacheKey = "com.example.transform.RoundCorner" + topLeft + topRight + bottomLeft + bottomRight

  private val radiusTopLeft: Float
  private val radiusTopRight: Float
  private val radiusBottomLeft: Float
  private val radiusBottomRight: Float

  private val keyBytes: ByteArray

  init {
    radiusTopLeft = dp2px(context, topLeft).toFloat()
    radiusTopRight = dp2px(context, topRight).toFloat()
    radiusBottomLeft = dp2px(context, bottomLeft).toFloat()
    radiusBottomRight = dp2px(context, bottomRight).toFloat()

    keyBytes = cacheKey.toByteArray(Key.CHARSET)

  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    messageDigest.update(keyBytes)
  }

  override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    val width = toTransform.width
    val height = toTransform.height
    // The result keeps the source's own size; outWidth and outHeight are not used here.
    val bitmap: Bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
    // Alpha is needed so the area outside the rounded path stays transparent.
    bitmap.setHasAlpha(true)
    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.isAntiAlias = true
    paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)


    val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    // Path.addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
    // bottom-right, bottom-left, so each value appears twice.
    val radii = floatArrayOf(
        radiusTopLeft, radiusTopLeft,
        radiusTopRight, radiusTopRight,
        radiusBottomRight, radiusBottomRight,
        radiusBottomLeft, radiusBottomLeft)

    val p = Path()
    p.addRoundRect(rect, radii, Path.Direction.CW)
    canvas.drawPath(p, paint)


    return bitmap
  }

  fun dp2px(context: Context, dp: Float): Int {
    val res: Resources = context.resources
    // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.5 is 7.5, plus
    // 0.5 gives 8.0 and then 8.
    return (dp * res.displayMetrics.density + 0.5f).toInt()
  }

  override fun equals(other: Any?): Boolean {
    return other is RoundCornerTransform
        && radiusTopLeft == other.radiusTopLeft
        && radiusTopRight == other.radiusTopRight
        && radiusBottomLeft == other.radiusBottomLeft
        && radiusBottomRight == other.radiusBottomRight
  }

  override fun hashCode(): Int {
    return cacheKey.hashCode() + radiusTopLeft.toBits() +
        radiusTopRight.toBits() + radiusBottomLeft.toBits() + radiusBottomRight.toBits()
  }

}
