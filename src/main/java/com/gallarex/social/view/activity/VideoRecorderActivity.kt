/*
 * A full-screen short-video recorder that captures one clip of at most ten seconds and returns its
 * file path to the caller. initView wires the buttons and prepares the PLShortVideoRecorder with
 * camera, encoding and storage settings. A tap on record begins a section, and onRecordStarted
 * then drives an on-screen countdown. Once the recorder reports completion, the sections are
 * concatenated. A successful save ends the screen with RESULT_OK and the path, while any error
 * shows a toast and closes it. Pause and resume are forwarded to the recorder, and the Launcher
 * companion opens the screen for a result.
 */
package com.gallarex.social.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.d.BaseView
import com.gallarex.social.common.internal.hide
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLCameraSetting
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting
import com.qiniu.pili.droid.shortvideo.PLRecordSetting
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import kotlinx.android.synthetic.main.activity_video_recorder.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class VideoRecorderActivity : BaseActivity<BaseView, BasePresenter<BaseView>>(), PLRecordStateListener, PLVideoSaveListener {
    /**
     * Blocks back navigation. It is set when recording begins and cleared only in
     * onSaveVideoSuccess.
     */
    private var recording = false
    private val recorder = PLShortVideoRecorder()
    private lateinit var timer: Observable<Long>
    /**
     * Assigned only in onRecordStarted. If recording never started, onDestroy's access to it
     * throws, and the surrounding empty catch absorbs that.
     */
    private lateinit var subscription: Subscription

    private fun createAudioEncodeSetting(): PLAudioEncodeSetting {
        return PLAudioEncodeSetting()
    }

    private fun createFaceBeautySetting(): PLFaceBeautySetting {
        return PLFaceBeautySetting(0.7f, 0.5f, 0.5f)
    }

    private fun createCameraSetting(): PLCameraSetting {
        val setting = PLCameraSetting()
        // Front camera with a 4:3, 720p preview.
        setting.cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
        setting.cameraPreviewSizeRatio = PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3
        setting.cameraPreviewSizeLevel = PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P
        return setting
    }

    private fun createMicrophoneSetting(): PLMicrophoneSetting {
        return PLMicrophoneSetting()
    }

    private fun createRecordSetting(): PLRecordSetting {
        val setting = PLRecordSetting()
        // A 10,000 ms cap, which matches the ten ticks counted down in onRecordStarted.
        setting.maxRecordDuration = 10 * 1000L
        // The millisecond timestamp gives each recording a new file name. The file lives in the
        // same video directory that the section cache uses.
        setting.videoFilepath = "${cacheDir.absolutePath}/video/${System.currentTimeMillis()}.mp4"
        setting.videoCacheDir = "${cacheDir.absolutePath}/video"
        return setting
    }

    private fun createVideoEncodeSetting(): PLVideoEncodeSetting {
        val setting = PLVideoEncodeSetting(this)
        setting.setHWCodecEnabled(true)
        // 编码码率
        setting.encodingBitrate = 5 * 1024 * 1000
        // 帧频
        setting.encodingFps = 30
        // 质量优先
        setting.encodingBitrateMode = PLVideoEncodeSetting.BitrateMode.QUALITY_PRIORITY
        // 分辨率
        setting.encodingSizeLevel = PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3
        return setting
    }

    private fun prepareRecorder() {
        // Binds the preview view to every setting at once. It must finish before beginSection
        // runs, and initView calls it before any click can arrive.
        recorder.prepare(
                preview,
                createCameraSetting(),
                createMicrophoneSetting(),
                createVideoEncodeSetting(),
                createAudioEncodeSetting(),
                createFaceBeautySetting(),
                createRecordSetting()
        )
        // 设置视频录制事件监听
        recorder.setRecordStateListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_recorder
    }

    /**
     * No presenter is used by this screen.
     */
    override fun createPresenter(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mBackImage.onClick {
            onBackPressed()
        }
        mSwitchImage.onClick {
            recorder.switchCamera()
        }
        // Hides back, switch and record so that none can be used mid-recording. Nothing here stops
        // the section; the save flow begins in onRecordCompleted.
        mRecordImage.onClick {
            hide(mBackImage)
            hide(mSwitchImage)
            hide(mRecordImage)
            recording = true
            recorder.beginSection()
        }
        prepareRecorder()
    }

    override fun onBackPressed() {
        // Back is ignored while recording; the flag is cleared only when saving succeeds (a failed
        // save closes the screen).
        if(!recording){
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recorder and its camera after the base teardown.
        recorder.destroy()
        try {
            subscription.unsubscribe()
        } catch (e: Exception) {
        }
    }

    override fun onDurationTooShort() {

    }

    /**
     * Closes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    override fun onError(errorCode: Int) {
        Toast.makeText(this, "视频录制出错: $errorCode", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the recorder, and onResume forwards the resume.
        recorder.pause()
    }

    override fun onProgressUpdate(progress: Float) {

    }

    override fun onReady() {
    }

    override fun onRecordCompleted() {
        // Passes this activity as the save listener, so the merged file is reported through
        // onSaveVideoSuccess or onSaveVideoFailed.
        recorder.concatSections(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onRecordStarted() {
        // The interval emits 0, 1, 2… once per second with no initial delay. take(10) keeps ten
        // ticks, which the mapper turns into 10 down to 1. The processing text set on subscribe is
        // replaced by "10″" as soon as the first tick arrives.
        timer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(10)
                .map(CountdownMapper.instance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    mRecordText.setText(R.string.text_processing)
                }
        subscription = timer.subscribe {
            mRecordText.text = "$it″"
        }
    }

    override fun onRecordStopped() {

    }

    override fun onResume() {
        super.onResume()
        recorder.resume()
    }

    override fun onSaveVideoCanceled() {

    }

    override fun onSaveVideoFailed(errorCode: Int) {
        // Reuses the toast-and-finish path, so the screen closes even though recording is still
        // true.
        onError(errorCode)
    }

    override fun onSaveVideoSuccess(filepath: String?) {
        recording = false
        val intent = Intent()
        // The caller reads the path from the "content" extra. The path can be null because the
        // parameter is nullable.
        intent.putExtra("content", filepath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onSectionDecreased(sectionDuration: Long, totalDuration: Long, sectionCount: Int) {

    }

    override fun onSectionIncreased(sectionDuration: Long, totalDuration: Long, sectionCount: Int) {

    }

    override fun onSectionRecording(sectionDuration: Long, totalDuration: Long, sectionCount: Int) {
    }

    companion object Launcher {
        /**
         * Does nothing for a null activity. Otherwise the result comes back to that activity under
         * requestCode.
         */
        fun launch(activity: Activity?, requestCode: Int) {
            activity?.let {
                it.startActivityForResult<VideoRecorderActivity>(requestCode)
            }
        }
    }
}
