package com.melsanor.apputils.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.common.ui.dp2pxSize
import kotlin.math.roundToInt

/**
 * Draws dividers above and below items, as their [DividerDelegate] asks, across the width of the
 * RecyclerView inside its padding. Room for each divider is added to the item's offsets.
 */
class DividerDecoration(
    context: Context,
    private val delegate: DividerDelegate,
) : RecyclerView.ItemDecoration() {

    interface DividerDelegate {
        /**
         * Returns which dividers the item has: 1 for one above it, 2 for one below it, or both.
         */
        fun getDividerFlags(vh: RecyclerView.ViewHolder): Int
    }

    private val paint = Paint().apply { color = Color.LTGRAY }

    @get:ColorInt
    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }

    @Px
    var dividerThickness: Int = context.resources.dp2pxSize(1f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val flags = delegate.getDividerFlags(parent.getChildViewHolder(view))
        outRect.set(
            0,
            if (flags and FLAG_ABOVE != 0) dividerThickness else 0,
            0,
            if (flags and FLAG_BELOW != 0) dividerThickness else 0
        )
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val flags = delegate.getDividerFlags(parent.getChildViewHolder(child))
            // Dividers follow the item while it is animated.
            val top = child.top + child.translationY.roundToInt()
            val bottom = child.bottom + child.translationY.roundToInt()
            if (flags and FLAG_ABOVE != 0) {
                canvas.drawRect(left, (top - dividerThickness).toFloat(), right, top.toFloat(), paint)
            }
            if (flags and FLAG_BELOW != 0) {
                canvas.drawRect(left, bottom.toFloat(), right, (bottom + dividerThickness).toFloat(), paint)
            }
        }
    }

    private companion object {
        const val FLAG_ABOVE = 1
        const val FLAG_BELOW = 2
    }
}
