/*
 * Shows a text message in a popup that drops down from an anchor view, with red text on the pink
 * ErrorBackgroundDrawable. The popup and its TextView are built once in the constructor, and show
 * and dismiss only forward to that popup.
 */
package com.garvivik.travel.ui

import android.content.Context
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.melsanor.apputils.common.ui.dp2pxOffset
import com.garvivik.travel.R

import android.view.View

class ErrorPopup(context: Context, text: String) {
    private val popup = PopupWindow(context).apply {
        setBackgroundDrawable(ErrorBackgroundDrawable(context))
        contentView = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Body2)
            setTextColor(ContextCompat.getColor(context, R.color.scania_red))
            // The 22 top padding, larger than the 12 used on the sides and bottom, keeps the text
            // below the 12 tab that the background draws along its top edge.
            val sidePadding = context.resources.dp2pxOffset(12f)
            setPadding(
                sidePadding,
                context.resources.dp2pxOffset(22f),
                sidePadding,
                context.resources.dp2pxOffset(12f)
            )
            this.text = text
        }
    }

    /**
     * The offsets go straight to showAsDropDown and default to no shift.
     */
    fun show(anchor: View, xOff: Int = 0, yOff: Int = 0) {
        popup.showAsDropDown(anchor, xOff, yOff)
    }

    fun dismiss() {
        popup.dismiss()
    }

}
