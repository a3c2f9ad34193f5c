package app.core.data.model.filter

import androidx.annotation.DrawableRes

/**
 * One page of the VIP benefits banner: picture, title and one line of text.
 */
data class BannerItem(
    @DrawableRes val res: Int,
    val title: String,
    val content: String
)
