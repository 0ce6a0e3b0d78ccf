/*
 * A clickable row holding a label and a switch, inflated from view_preference_toggle into this
 * ConstraintLayout. The label comes from the android:text XML attribute or the text property, and
 * isChecked reads and writes the switch directly. Enabling or disabling the row also enables or
 * disables the switch and turns the label white or grey.
 */
package com.garvivik.travel.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.melsanor.apputils.appcompat.ui.getThemeDrawable
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.dp2pxOffset
import com.garvivik.travel.R

class PreferenceToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView by findView<TextView>(R.id.text)
    private val switchView by findView<SwitchCompat>(R.id.the_switch)

    init {
        // Inflation must come first, because the attribute handling below writes to textView,
        // which is looked up by R.id.text inside this layout.
        View.inflate(context, R.layout.view_preference_toggle, this)
        minHeight = context.resources.dp2pxOffset(48f)
        isClickable = true
        // The theme's selectable item background gives the clickable row touch feedback.
        background = context.getThemeDrawable(R.attr.selectableItemBackground)
        if (attrs != null) {
            // Only android.R.attr.text is requested, so index 0 below is that attribute; when it
            // is absent, getString returns null and the label is left empty.
            val array = context.obtainStyledAttributes(
                attrs,
                intArrayOf(
                    android.R.attr.text
                )
            )
            textView.text = array.getString(0)
            // The TypedArray is recycled right after reading, as it is not used again.
            array.recycle()
        }
    }

    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    var isChecked: Boolean
        get() = switchView.isChecked
        set(value) {
            switchView.isChecked = value
        }

    /**
     * super disables the row itself; the switch and label colour are kept in step with it, white
     * when enabled and grey when not.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switchView.isEnabled = enabled
        if (enabled) {
            textView.setTextColor(Color.WHITE)
        } else {
            textView.setTextColor(Color.GRAY)
        }
    }
}
