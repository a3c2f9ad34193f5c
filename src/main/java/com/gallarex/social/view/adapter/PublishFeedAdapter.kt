/*
 * Binds a list of image strings into square thumbnails, each with a remove icon, while the item
 * "action:add" becomes a plus tile with its remove icon hidden. Taps go to the
 * PhotoActionListener: the plus tile calls onAdd, a photo calls onPreview, and the remove icon
 * calls onRemove.
 */
package com.gallarex.social.view.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallarex.social.R
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.widget.SquareImageView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class PublishFeedAdapter(layoutResId: Int, private val listener: PhotoActionListener) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: String) {
        with(helper) {
            // Subtracting headerLayoutCount gives an index into the data list, and the click
            // lambdas below capture it at bind time. With one header, the row at layoutPosition 3
            // reports 2.
            val position = layoutPosition - headerLayoutCount

            getView<SquareImageView>(R.id.mImage).apply {
                if (item == "action:add") {
                    imageResource = R.drawable.ui_plus
                    onClick { listener.onAdd() }
                } else {
                    setImage(this, item, false)
                    onClick { listener.onPreview(position) }
                }
            }
            getView<ImageView>(R.id.mRemoveImage).apply {
                visibility = if (item == "action:add") View.GONE else View.VISIBLE
                onClick { listener.onRemove(position) }
            }
        }
    }

    interface PhotoActionListener {
        fun onAdd()
        fun onRemove(position: Int)
        fun onPreview(position: Int)
    }
}
