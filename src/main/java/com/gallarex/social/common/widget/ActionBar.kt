/*
 * Inflates widget_action_bar into itself and binds its four views once in init; the setters then
 * fill them in: a title with a back tap, text that can stand in for the back icon, and one text
 * action on the right. Each setter replaces the click listener it installs, so the last call wins.
 */
package com.gallarex.social.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.gallarex.social.R

/**
 * 标题栏：左侧返回（或文字导航），中间标题，右侧一个文字操作
 */
class ActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val backView: View
    private val navigationText: TextView
    private val titleText: TextView
    private val actionText: TextView

    init {
        View.inflate(context, R.layout.widget_action_bar, this)
        backView = findViewById(R.id.mBackImage)
        navigationText = findViewById(R.id.mNavigationText)
        titleText = findViewById(R.id.mTitleText)
        actionText = findViewById(R.id.mActionText)
    }

    fun setTitleText(title: String?, onBack: () -> Unit) {
        titleText.text = title
        backView.setOnClickListener { onBack() }
    }

    fun setTitleRes(@StringRes title: Int, onBack: () -> Unit) = setTitleText(context.getString(title), onBack)

    /** 以文字代替返回图标，文字为空时仍显示返回图标 */
    fun setNavigation(text: String, onClick: () -> Unit) {
        navigationText.text = text
        navigationText.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        backView.visibility = if (text.isEmpty()) View.VISIBLE else View.GONE
        // Both views get the same handler, so a tap works whichever of them is showing.
        navigationText.setOnClickListener { onClick() }
        backView.setOnClickListener { onClick() }
    }

    fun setAction(@StringRes text: Int, onClick: () -> Unit) {
        actionText.setText(text)
        // Made visible here; no method hides it again.
        actionText.visibility = View.VISIBLE
        actionText.setOnClickListener { onClick() }
    }
}
