/*
 * Renders a one-to-one chat list of Tencent IM messages as six row kinds: sent or received text,
 * image and voice. ItemTypeDelegate picks a row type from the message direction and the type of
 * its first element. convert dispatches on that type to a bind helper, passing the sender avatar
 * for own messages and the receiver avatar for others. Images and voice clips of received messages
 * are downloaded into the app cache directory under their uuid and read from there afterwards.
 * Showing an image and playing or stopping voice are handed to the ChatListener set through
 * setListener; with no listener set, those clicks do nothing.
 */
package com.gallarex.social.view.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.gallarex.social.R
import com.gallarex.social.common.internal.formatTimeAgo
import com.gallarex.social.common.internal.setImage
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMImage
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem
import com.tencent.imsdk.TIMTextElem
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.io.File

class ChatAdapter(
    private val senderAvatar: String,
    private val receiverAvatar: String,
    list: MutableList<TIMMessage>?
) :
    BaseQuickAdapter<TIMMessage, BaseViewHolder>(list) {

    /**
     * Receiver of image and voice actions; it stays null until setListener is called, and every
     * use goes through a safe call.
     */
    private var listener: ChatListener? = null

    init {
        multiTypeDelegate = ItemTypeDelegate()
        // View types 0..5 follow the order of the layouts registered here
        multiTypeDelegate.registerItemTypeAutoIncrease(
            R.layout.item_chat_send_text,
            R.layout.item_chat_send_image,
            R.layout.item_chat_send_voice,
            R.layout.item_chat_receive_text,
            R.layout.item_chat_receive_image,
            R.layout.item_chat_receive_voice
        )
    }

    private fun loadAvatar(helper: BaseViewHolder, avatar: String) {
        setImage(helper.getView<ImageView>(R.id.mAvatarImage), avatar)
    }

    private fun bindTextMessage(
        helper: BaseViewHolder,
        elem: TIMTextElem,
        timestamp: Long
    ) { 
        helper.getView<TextView>(R.id.mContentText).text = elem.text
        // The timestamp is multiplied by 1000, so a value in seconds is passed on as milliseconds.
        helper.getView<TextView>(R.id.mTimeText).text =
            formatTimeAgo(timestamp * 1000)
    }

    private fun bindImageMessage(
        imageView: RoundedImageView,
        item: TIMImageElem,
        isSelf: Boolean
    ) { 
        // Own images are shown from the local path stored in the element. Received ones use only
        // the first entry of imageList and go through a cache file.
        if (isSelf) {
            val path = item.path
            setImage(imageView, path, false)
            imageView.onClick {
                listener?.showImage(path)
            }
        } else {
            // The cache file is named after the image's uuid, so a given image is downloaded once
            // and later binds read it from disk.
            val cachePath = "${mContext.cacheDir.absolutePath}/${item.imageList[0].uuid}.jpg"
            // The view notes which image it shows now, so that a download finishing after the row
            // was rebound to another message leaves it alone.
            imageView.setTag(R.id.mContentImage, cachePath)
            if (File(cachePath).exists()) {
                setImage(imageView, cachePath, false)
                imageView.onClick {
                    listener?.showImage(cachePath)
                }
            } else {
                // No image or click handler is set on the view until onSuccess runs; onError sets
                // nothing.
                item.imageList[0].getImage(cachePath, object : TIMCallBack {
                    override fun onSuccess() {
                        if (imageView.getTag(R.id.mContentImage) != cachePath) return
                        setImage(imageView, cachePath, false)
                        imageView.onClick {
                            listener?.showImage(cachePath)
                        }
                    }

                    override fun onError(p0: Int, p1: String?) {
                    }
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindVoiceMessage(
        helper: BaseViewHolder,
        elem: TIMSoundElem,
        isSelf: Boolean
    ) { 
        // Bubble width grows with clip length: 1 second gives 80 dip, and 60 or more gives 256
        // dip. Otherwise the width is 80 plus 2.93 per second, so 10 seconds gives dip(109.3f),
        // and 0 also goes through the formula and gives 80.
        val duration = elem.duration.toInt()
        val width: Int
        if (duration == 1) {
            width = mContext.dip(80)
        } else if (duration >= 60) {
            width = mContext.dip(256)
        } else {
            width = mContext.dip(80 + duration * 2.93f)
        }
        helper.getView<TextView>(R.id.mDurationText).text = "${duration}″"
        helper.getView<FrameLayout>(R.id.mVoiceLayout).layoutParams.width = width
        // A started animation on the voice icon is taken as the sign that a clip is playing, so a
        // click then stops playback instead of starting it again.
        helper.getView<View>(R.id.mVoiceLayout).onClick {
            val voiceImage = helper.getView<ImageView>(R.id.mVoiceImage)
            if (voiceImage.animation != null && voiceImage.animation.hasStarted()) {
                listener?.stopVoice()
                return@onClick
            }
            if (isSelf) {
                val path = elem.path
                listener?.playVoice(voiceImage, path)
            } else {
                // Received clips are cached in the cache directory as the uuid with an .amr
                // suffix. The first click downloads the clip and then plays it; later clicks play
                // the file directly.
                val path = "${mContext.cacheDir.absolutePath}/${elem.uuid}.amr"
                if (!File(path).exists()) {
                    elem.getSoundToFile(path, object : TIMCallBack {
                        override fun onSuccess() {
                            listener?.playVoice(voiceImage, path)
                        }

                        override fun onError(code: Int, desc: String) {
                        }
                    })
                } else {
                    listener?.playVoice(voiceImage, path)
                }
            }
        }
    }

    /**
     * Each branch sets the avatar for the row's side, then casts the first element to the type
     * that ItemTypeDelegate chose for that view type.
     */
    override fun convert(helper: BaseViewHolder, item: TIMMessage) {
        when (helper.itemViewType) {
            0 -> {
                loadAvatar(helper, senderAvatar)
                // Text rows also receive any element that is neither image nor sound. A failed
                // cast is therefore caught, and a placeholder text is shown with the message time
                // instead.
                try {
                    bindTextMessage(helper, item.getElement(0) as TIMTextElem, item.timestamp())
                } catch (e: Exception) {
                    bindTextMessage(helper, TIMTextElem().also {
                        it.text = "[未知消息]"
                    }, item.timestamp())
                }
            }
            1 -> {
                loadAvatar(helper, senderAvatar)
                bindImageMessage(
                    helper.getView(R.id.mContentImage),
                    item.getElement(0) as TIMImageElem,
                    isSelf = true
                )
            }
            2 -> {
                loadAvatar(helper, senderAvatar)
                bindVoiceMessage(helper, item.getElement(0) as TIMSoundElem, isSelf = true)
            }
            3 -> {
                loadAvatar(helper, receiverAvatar)
                try {
                    bindTextMessage(helper, item.getElement(0) as TIMTextElem, item.timestamp())
                } catch (e: Exception) {
                    bindTextMessage(helper, TIMTextElem().also {
                        it.text = "[未知消息]"
                    }, item.timestamp())
                }
            }
            4 -> {
                loadAvatar(helper, receiverAvatar)
                bindImageMessage(
                    helper.getView(R.id.mContentImage),
                    item.getElement(0) as TIMImageElem,
                    isSelf = false
                )
            }
            5 -> {
                loadAvatar(helper, receiverAvatar)
                bindVoiceMessage(helper, item.getElement(0) as TIMSoundElem, isSelf = false)
            }
        }
    }

    fun setListener(listener: ChatListener) {
        this.listener = listener
    }

    /**
     * Own messages map to types 0 to 2 and others to 3 to 5. Within each group, image and sound
     * elements pick the second and third type, and every other element type falls to the text
     * type; only the first element is checked.
     */
    class ItemTypeDelegate internal constructor() : MultiTypeDelegate<TIMMessage>() {
        override fun getItemType(it: TIMMessage): Int {
            val elem = it.getElement(0)
            return if (it.isSelf) {
                when (elem.type) {
                    TIMElemType.TIM_IMAGE_ELEM -> 1
                    TIMElemType.TIM_SOUND_ELEM -> 2
                    else -> 0
                }
            } else {
                when (elem.type) {
                    TIMElemType.TIM_IMAGE_ELEM -> 4
                    TIMElemType.TIM_SOUND_ELEM -> 5
                    else -> 3
                }
            }
        }
    }

    /**
     * Callbacks for actions the adapter leaves to its owner: viewing an image file, playing a
     * voice file together with its icon view, and stopping playback.
     */
    interface ChatListener {
        fun showImage(path: String)
        fun playVoice(view: ImageView, path: String)
        fun stopVoice()
    }
}
