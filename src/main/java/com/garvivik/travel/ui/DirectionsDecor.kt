/*
 * Fills this view group with one icon per directions step, with a small grey arrow between
 * neighbouring icons, so a route reads left to right as a chain of walk, bus and bike icons.
 */
package com.garvivik.travel.ui

import android.graphics.PorterDuff
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.DirectionsStep
import com.garvivik.travel.repositories.data.getIcon

fun ViewGroup.addIconsToContainer(steps: List<DirectionsStep>) {
    // Clearing first lets the same container be refilled on each call without keeping icons from
    // an earlier route.
    removeAllViews()
    steps.forEachIndexed { i, step ->
        ImageView(context).apply {
            val drawable = when {
                step.isWalk() -> context.getDrawable(R.drawable.ic_walking_round)
                // Bus steps must carry busData; a bus step without it throws here.
                step.isBus() -> step.busData!!.route.getIcon(context)
                step.isBike() -> context.getDrawable(R.drawable.ic_bike_round)
                else -> error("Unknown type ${step.type}")
            }
            setImageDrawable(drawable)
            addView(this)
        }
        // Every step except the last gets an arrow after it, so three steps give icon, arrow,
        // icon, arrow, icon, and an empty list leaves the container empty.
        if (i != steps.lastIndex) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_small_arrow_right)
                setColorFilter(ContextCompat.getColor(context, R.color.scania_medium_grey), PorterDuff.Mode.SRC_IN)
                alpha = 0.9f
            })
        }
    }
}
