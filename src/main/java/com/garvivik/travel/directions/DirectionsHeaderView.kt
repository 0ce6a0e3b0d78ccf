/*
 * Shows a directions header: construction inflates the layout into this view, and bind then fills
 * the icon container from the step list and sets the duration text. The two delegated view
 * properties look up children of that inflated layout.
 */
package com.garvivik.travel.directions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melsanor.apputils.appcompat.ui.findView
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.DirectionsStep
import com.garvivik.travel.ui.addIconsToContainer
import com.garvivik.travel.util.toNonZeroMinutes

import org.threeten.bp.Duration

class DirectionsHeaderView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findView lookups below can resolve them.
        View.inflate(context, R.layout.view_directions_header, this)
    }

    private val iconContainer: ViewGroup by findView(R.id.bus_icon_container)
    private val durationMinutes: TextView by findView(R.id.duration_minutes)

    fun bind(busLines: List<DirectionsStep>, duration: Duration) {
        iconContainer.addIconsToContainer(busLines)
        // The text is the integer returned by toNonZeroMinutes, with no unit label.
        durationMinutes.text = duration.toNonZeroMinutes().toString()
    }
}
