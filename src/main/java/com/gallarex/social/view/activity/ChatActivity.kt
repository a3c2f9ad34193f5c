/*
 * Runs a one-to-one chat screen with the user passed in the intent, showing history in a reversed
 * list and sending text, image and voice messages through ChatPresenter. Every send path (the send
 * button, the image picker and a finished recording) first calls checkChat, and the presenter's
 * answer arrives in showCount, which sends pending images first, then a pending voice clip, then
 * the typed text. Voice clips come from a press-and-hold gesture on mVoiceText: the touch handler
 * drives the overlay through setVoiceState and starts and stops recording, and the presenter
 * returns the clip in showVoiceClip. New messages are inserted at adapter position 0 and the list
 * is scrolled to 0, because the reverse layout puts position 0 at the bottom. The @Subscribe
 * handlers refresh the header, close the screen on a block, and insert incoming messages.
 */
package com.gallarex.social.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.ChatStore
import com.gallarex.social.common.internal.NotificationHelper
import com.gallarex.social.common.internal.UserSession
import com.gallarex.social.common.internal.hide
import com.gallarex.social.common.internal.hideKeyboard
import com.gallarex.social.common.internal.selectImage
import com.gallarex.social.common.internal.setImage
import com.gallarex.social.common.internal.show2
import com.gallarex.social.common.internal.showKeyboard
import com.gallarex.social.common.internal.showToast
import com.gallarex.social.common.widget.ChatLoadMoreView
import com.gallarex.social.view.activity.user.UserActivity1
import com.gallarex.social.view.activity.user.VipActivity
import com.gallarex.social.view.adapter.ChatAdapter
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem
import com.tencent.imsdk.TIMTextElem
import app.feed.model.UserBlockEvent
import app.feed.model.UserUpdateEvent
import app.model.filter.User
import app.presenter.ChatPresenter
import app.presenter.view.TimelineView
import kotlinx.android.synthetic.main.activity_chat.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.textResource
import org.jetbrains.anko.uiThread
import top.zibin.luban.Luban

class ChatActivity : BaseActivity<TimelineView, ChatPresenter>(true), TimelineView,
    ChatAdapter.ChatListener {

    /**
     * The chat partner, read from the "data" extra in initView and replaced when a matching
     * UserUpdateEvent arrives.
     */
    private lateinit var mUser: User
    /**
     * Created in setupList; position 0 holds the newest message and the last item holds the oldest
     * one loaded, which loadHistory uses as its anchor.
     */
    private lateinit var mAdapter: ChatAdapter
    /**
     * The y coordinate of the ACTION_DOWN on mVoiceText, compared on each ACTION_MOVE to detect an
     * upward drag.
     */
    private var touchStartY = 0f
    /**
     * Set by ACTION_MOVE and read on release to decide whether the clip is discarded.
     */
    private var isCanceling = false
    /**
     * True from press to release on mVoiceText; while it is set, back, list touches and the
     * input-switching buttons are ignored.
     */
    private var isRecording = false
    /**
     * Reset on every press; on release, the hold length is measured against it.
     */
    private var recordStartTime = System.currentTimeMillis()
    /**
     * Path of the last finished clip from showVoiceClip; an empty value means no clip is waiting,
     * and sendVoice clears it.
     */
    private var voicePath = ""
    // -100000L marks that no recorded voice is waiting to be sent
    private var voiceDuration = -100000L
    /**
     * Image paths from the picker; sendImage empties the list, so after a send it is empty again.
     */
    private var selectedPaths = arrayListOf<String>()

    /**
     * Overlay states for the recording indicator shown in mRecordLayout.
     */
    enum class VoiceState {
        RECORDING, CANCELING, SHORT, GONE
    }

    companion object {
        /**
         * Does nothing for a null context; the user goes under the "data" key that initView reads.
         */
        fun start(context: Context?, user: User) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, ChatActivity::class.java, arrayOf("data" to user))
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_chat

    /**
     * Stores the picked paths and asks checkChat for permission, so showCount then sends the
     * images ahead of any text.
     */
    override fun onSelectedPaths(requestCode: Int, paths: ArrayList<String>) {
        super.onSelectedPaths(requestCode, paths)
        selectedPaths = paths
        presenter?.checkChat(UserSession.userId, mUser.id, mMessageInput.text.toString())
    }

    /**
     * Shows the permission toast and closes the chat.
     */
    fun showPermissionDenied() {
        Toast.makeText(this, R.string.text_permission, Toast.LENGTH_SHORT).show()
        finish()
    }

    fun resetRecording() {

    }

    /**
     * Forwards the result to ChatActivityPermissionsKt, which dispatches it by request code.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ChatActivityPermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Order matters: mUser must be set before setupActionBar and setupList read it, and setupList
     * must create mAdapter before data.last() is called. On first load the adapter is empty, so
     * last() throws and null is passed as the anchor.
     */
    override fun initView() {
        mUser = intent.getParcelableExtra("data")!!
        setupActionBar()
        setupList()
        setupInput()
        presenter?.loadHistory(
            "XY" + mUser.id, try {
                mAdapter.data.last()
            } catch (e: Exception) {
                null
            }
        )
    }

    /**
     * Runs the permission-checked recording entry point each time the screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        ChatActivityPermissionsKt.startRecordWithPermissionCheck(this)
    }

    override fun onResume() {
        super.onResume()
        // Registers this conversation's peer id with NotificationHelper while the screen is in
        // front; onPause and onDestroy clear it.
        NotificationHelper.setCurrentPeer("XY" + mUser.id)
    }

    override fun onPause() {
        super.onPause()
        NotificationHelper.setCurrentPeer(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After marking the conversation read, it stops any recording with the same arguments used
        // to discard a clip, and stops playback, so neither continues after the screen is gone.
        presenter?.markRead("XY" + mUser.id)
        presenter?.recordVoice(this, false, true)
        presenter?.playVoice(this, false, null, null)
        NotificationHelper.setCurrentPeer(null)
    }

    override fun onBackPressed() {
        // Back is swallowed while a finger is holding the record button.
        if (!isRecording)
            super.onBackPressed()
    }

    override fun createPresenter() = ChatPresenter()

    /**
     * History pages are appended at the end, above the older messages on screen. An empty page
     * ends load-more for good; otherwise the adapter is told it can request another page.
     */
    override fun showMessages(messages: List<TIMMessage>) {
        mAdapter.addData(messages)
        if (messages.isEmpty()) {
            mAdapter.loadMoreEnd(true)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * Every send goes through checkChat first and lands here. Anything but 403 sends at once; 403
     * sends only if mUser.friend is set, and otherwise shows a toast and opens VipActivity. Images
     * win over a pending voice clip, and a voice clip wins over the typed text.
     */
    override fun showCount(code: Int) {
        if (code != 403) {
            if (selectedPaths.size > 0) {
                // sendImage empties selectedPaths, so the loop walks a copy
                selectedPaths.toList().forEach {
                    sendImage(it)
                }
            } else if (!TextUtils.isEmpty(voicePath) && voiceDuration != -100000L) {
                sendVoice(voicePath, voiceDuration / 1000)
            } else {
                sendText(mMessageInput.text.toString())
            }
        } else {
            if (!mUser.friend) {
                Toast.makeText(this, "对方还不是您的好友", Toast.LENGTH_SHORT).show()
                VipActivity.start(this)
            } else {
                if (selectedPaths.size > 0) {
                    selectedPaths.toList().forEach {
                        sendImage(it)
                    }
                } else if (!TextUtils.isEmpty(voicePath) && voiceDuration != -100000L) {
                    sendVoice(voicePath, voiceDuration / 1000)
                } else {
                    sendText(mMessageInput.text.toString())
                }
            }
        }
    }

    /**
     * Receives the finished recording. It stores the clip and asks checkChat for permission to
     * send, and showCount then sends it.
     */
    override fun showVoiceClip(path: String, time: Long) {
        voicePath = path
        voiceDuration = time
        presenter?.checkChat(UserSession.userId, mUser.id, mMessageInput.text.toString())
    }

    /**
     * A throwable without a message shows an empty toast.
     */
    override fun showError(error: Throwable) {
        showToast(this, error.message ?: "")
    }

    override fun playVoice(view: ImageView, path: String) {
        presenter?.playVoice(this, true, path, view)
    }

    /**
     * Opens the viewer with this one image, starting at index 0.
     */
    override fun showImage(path: String) {
        ExploreImageActivity.start(this, 1, listOf(path), 0)
    }

    /**
     * Luban's get() compresses on the calling thread and returns one file per input, so index 0 is
     * the result for this path. The message is shown locally at position 0 before the presenter
     * sends it.
     */
    private fun sendImage(path: String) {
        val message = TIMMessage()
        val elem = TIMImageElem()
        val compressFilePath = Luban.with(this).load(path)
            .ignoreBy(128) // 忽略不压缩图片的大小
            .get()[0]
        elem.path = compressFilePath.absolutePath
        message.addElement(elem)
        mList.scrollToPosition(0)
        mAdapter.addData(0, message)
        presenter?.sendMessage(this, "XY" + mUser.id, message)
        checkRecordLimit()
        selectedPaths.clear()
    }

    /**
     * The duration arrives already divided by 1000 in showCount, so a stored value of 3500 becomes
     * 3. Afterwards both fields go back to empty and the sentinel, so a later showCount does not
     * resend the clip.
     */
    private fun sendVoice(voicePath: String, voiceDuration: Long) {
        val msg = TIMMessage()//构造一条消息
        val elem = TIMSoundElem()
        elem.path = voicePath
        elem.duration = voiceDuration
        msg.addElement(elem)
        mList.scrollToPosition(0)
        mAdapter.addData(0, msg)
        presenter?.sendMessage(this, "XY" + mUser.id, msg)
        checkRecordLimit()
        this.voicePath = ""
        this.voiceDuration = -100000L
    }

    /**
     * Only when AppConfigStore is not loaded and the session user's level is 0, the peer id is
     * added to both ChatStore records; a null session user makes this throw.
     */
    private fun checkRecordLimit() {
        if (!AppConfigStore.INSTANCE.isLoaded) {
            if (UserSession.user!!.level == 0) {
                ChatStore.INSTANCE.addLimitRecord(mUser.id.toString())
                ChatStore.INSTANCE.addPhoneRecord(mUser.id.toString())
            }
        }
    }

    /**
     * Clearing the input at the end triggers the text listener, which disables the send button
     * again.
     */
    private fun sendText(text: String) {
        val msg = TIMMessage()//构造一条消息
        val elem = TIMTextElem()
        elem.text = text
        msg.addElement(elem)
        mList.scrollToPosition(0)
        mAdapter.addData(0, msg)
        if (!TextUtils.isEmpty(msg.toString()))
            presenter?.sendMessage(this, "XY" + mUser.id, msg)
        checkRecordLimit()
        mMessageInput.setText("")
    }

    /**
     * Load-more fires when the list reaches its far end, which the reverse layout puts at the top.
     * It loads older messages anchored on the adapter's last item, or null when the adapter is
     * empty.
     */
    private fun setupList() {
        mAdapter = ChatAdapter(UserSession.user!!.avatar!!, mUser.avatar!!, null)
        mAdapter.setLoadMoreView(ChatLoadMoreView())
        mAdapter.setOnLoadMoreListener({
            presenter?.loadHistory("XY" + mUser.id,
                try {
                    mAdapter.data.last()
                } catch (e: Exception) {
                    null
                })
        }, mList)
        mAdapter.setListener(this)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setReverseLayout(true)
        mList.itemAnimator = null
        mList.layoutManager = layoutManager
        mList.adapter = mAdapter
        // Returning isRecording consumes every list touch while recording, so the list cannot
        // scroll under the finger.
        mList.setOnTouchListener { _, _ -> isRecording }
    }

    /**
     * Also called from onUserUpdateEvent to refresh the avatar; the click listeners are simply set
     * again.
     */
    private fun setupActionBar() {
        img_back_chat.onClick { finish() }
        img_more_chat.onClick { UserActivity1.start(this@ChatActivity, mUser, true) }
        setImage(mAvatarImage, mUser.avatar)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupInput() {
        mMessageInput.requestFocus()
        mMessageInput.textChangedListener {
            // The send button is enabled only while the text has a non-blank character, so a text
            // of spaces cannot be sent from it.
            onTextChanged { text, start, before, count ->
                mSendText.isEnabled = text?.isBlank() == false
            }
        }

        mSendText.onClick {
            // When mUser.status is 2, a centered toast is shown and checkChat is never called.
            if (mUser.status == 2){
                val toast = Toast.makeText(
                    applicationContext,
                    "该用户已被封号,无法进行聊天",
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }else{
                presenter?.checkChat(UserSession.userId, mUser.id, mMessageInput.text.toString())
            }
        }

        mTextImage.onClick {
            if (!isRecording) {
                showTextInput()
            }
        }

        mVoiceImage.onClick {
            if (!isRecording) {
                showVoiceInput()
            }
        }

        mCameraImage.onClick {
            if (!isRecording) {
                hideKeyboard(mMessageInput)
                selectImage(this@ChatActivity, 0)
            }
        }

        // Returning true for the handled actions keeps the gesture's later events coming to this
        // view; any other action returns false.
        mVoiceText.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isRecording = true
                    touchStartY = event.y
                    recordStartTime = System.currentTimeMillis()
                    mVoiceText.textResource = R.string.text_voice_release_to_send
                    setVoiceState(VoiceState.RECORDING)
                    // Starts recording; the finished clip comes back later through showVoiceClip.
                    presenter?.recordVoice(this, true, false)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Dragging upward more than dip(144) from the press point switches to cancel
                    // mode. Dragging back below that resumes normal recording.
                    if (touchStartY - event.y > dip(144)) {
                        mVoiceText.textResource = R.string.text_voice_release_to_cancel
                        isCanceling = true
                        setVoiceState(VoiceState.CANCELING)
                    } else {
                        mVoiceText.textResource = R.string.text_voice_release_to_send
                        isCanceling = false
                        setVoiceState(VoiceState.RECORDING)
                    }
                }
                // Both release and a system-cancelled gesture end recording and reset the button's
                // color and label.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isRecording = false
                    mVoiceText.backgroundColorResource = android.R.color.white
                    mVoiceText.textResource = R.string.text_voice_press_to_speak
                    // A hold shorter than 1000 ms is discarded, using the same arguments as a
                    // cancelled recording. Longer holds are stopped and are discarded only if the
                    // finger ended in cancel mode or the gesture was cancelled.
                    if (System.currentTimeMillis() - recordStartTime < 1000) {
                        setVoiceState(VoiceState.SHORT)
                        presenter?.recordVoice(this, false, true)
                    } else {
                        setVoiceState(VoiceState.GONE)
                        // For example, a 2-second hold released while dragged 200 dp up passes
                        // true and discards the clip, while a release in place passes false.
                        presenter?.recordVoice(this, false, isCanceling || event.action == MotionEvent.ACTION_CANCEL)
                    }
                }
                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Only RECORDING makes mRecordLayout visible; CANCELING and SHORT change only the icon and
     * text of a layout that is already shown.
     */
    private fun setVoiceState(state: VoiceState) {
        when (state) {
            VoiceState.RECORDING -> {
                show2(mRecordLayout)
                mRecordImage.imageResource = R.drawable.ic_mic
                mRecordText.textResource = R.string.text_voice_slide_to_cancel
            }
            VoiceState.CANCELING -> {
                mRecordImage.imageResource = R.drawable.ic_delete
                mRecordText.textResource = R.string.text_voice_release_to_cancel
            }
            VoiceState.SHORT -> {
                mRecordImage.imageResource = R.drawable.ic_report
                mRecordText.textResource = R.string.text_voice_too_short
                // After a 500 ms sleep on a background thread, the overlay is hidden on the UI
                // thread.
                doAsync {
                    Thread.sleep(500)
                    uiThread {
                        setVoiceState(VoiceState.GONE)
                    }
                }
            }
            VoiceState.GONE -> {
                hide(mRecordLayout)
            }
        }
    }

    /**
     * Switches to the typing panel and brings up the keyboard; showVoiceInput does the reverse.
     */
    private fun showTextInput() {
        show2(mTextLayout)
        hide(lin_oice)
        showKeyboard(mMessageInput)
    }

    private fun showVoiceInput() {
        hide(mTextLayout)
        show2(lin_oice)
        hideKeyboard(mMessageInput)
    }

    /**
     * Stops voice playback.
     */
    override fun stopVoice() {
        presenter?.playVoice(this, false, null, null)
    }

    @Subscribe
    fun onUserUpdateEvent(event: UserUpdateEvent) {
        // Events for other users are ignored; for the chat partner, the stored user and the header
        // are refreshed.
        if (event.user.id == mUser.id) {
            mUser = event.user
            setupActionBar()
        }
    }

    @Subscribe
    fun onUserBlockEvent(event: UserBlockEvent) {
        // Closes the chat only when the blocked user is the current partner.
        if (event.user.id == mUser.id) {
            finish()
        }
    }

    @Subscribe
    fun onMessageEvent(messages: List<TIMMessage>) {
        // Inserts the whole batch at position 0 and scrolls there, so the newest messages show at
        // the bottom.
        mAdapter.addData(0, messages)
        mList.scrollToPosition(0)
    }
}
