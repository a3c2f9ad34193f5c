/*
 * Lets the user edit one piece of text and returns it to the calling activity as the "content"
 * result extra. A caller opens it through start, which puts the title resource, starting text,
 * length bounds and hint into extras. initView reads those extras, shows a live count against the
 * maximum and opens the keyboard. Both the action-bar confirm action and the keyboard's enter or
 * action key go through confirm. confirm either rejects the text with a toast or sets RESULT_OK
 * with the trimmed text and finishes.
 */
package com.gallarex.social.view.activity

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.view.KeyEvent
import android.widget.TextView
import com.gallarex.social.R
import com.gallarex.social.common.d.BaseActivity
import com.gallarex.social.common.internal.showKeyboard
import com.gallarex.social.common.internal.showToast
import kotlinx.android.synthetic.main.activity_text_editor.*
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.startActivityForResult

class TextEditorActivity : BaseActivity<Nothing, Nothing>() {

    private var title: Int = 0
    private var minCount: Int = 0
    private var maxCount: Int = 0
    private var content = ""

    companion object {

        /**
         * The extra keys here must match the ones initView reads, and the edited text comes back
         * through the caller's onActivityResult under requestCode.
         */
        fun start(
            context: Activity,
            requestCode: Int,
            title: Int,
            content: String?,
            min: Int, max: Int, hint: String? = null
        ) {
            context.startActivityForResult<TextEditorActivity>(
                requestCode,
                "title" to title,
                "content" to content,
                "min" to min,
                "max" to max,
                "hint" to hint
            )
        }
    }

    private fun confirm() {
        mInput.also {
            when {
                // Blank input, including whitespace only, is cleared from the field before the
                // same minimum-length message is shown.
                it.text.isNullOrBlank() -> {
                    it.text = null
                    showToast(this, getString(R.string.text_count_error, minCount))
                }
                // With minCount 3, "ab" is rejected here and the screen stays open, so nothing is
                // returned to the caller.
                it.text.length < minCount ->
                    showToast(this, getString(R.string.text_count_error, minCount))

                else -> {
                    setResult(Activity.RESULT_OK, Intent().putExtra("content", it.text.toString().trim()))
                    finish()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_text_editor

    override fun initView() {
        intent.apply {
            title = getIntExtra("title", 0)
            content = getStringExtra("content") ?: ""
            minCount = getIntExtra("min", 0)
            maxCount = getIntExtra("max", 0)
        }
        mActionBar.setTitleRes(title) {
            finish()
        }
        mActionBar.setAction(R.string.text_confirm) {
            confirm()
        }
        // The counter starts from the passed-in text, and the listener below keeps it in step; for
        // example, 12 characters with a max of 50 are formatted as 12 and 50.
        mCountText.text = getString(R.string.text_count, content.length, maxCount)
        mInput.apply {
            setText(content)
            hint = intent.getStringExtra("hint")
            // Typing or pasting beyond maxCount characters is cut off by this filter, so confirm
            // only checks the minimum.
            filters = arrayOf(InputFilter.LengthFilter(maxCount))
            textChangedListener {
                onTextChanged { text, _, _, _ ->
                    mCountText.text = getString(R.string.text_count, text?.length ?: 0, maxCount)
                }
            }
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // The event is null when the action comes from the soft keyboard's action button
                    if (event == null || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        confirm()
                        return true
                    }
                    return false
                }
            })
        }
        showKeyboard(mInput)
    }

    /**
     * No presenter is used, which matches the Nothing type arguments.
     */
    override fun createPresenter(): Nothing? {
        return null
    }
}
