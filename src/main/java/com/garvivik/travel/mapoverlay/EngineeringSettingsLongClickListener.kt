/*
 * Opens the engineering settings screen when the view is long-pressed, using the owning fragment's
 * context, and reports the long click as handled.
 */
package com.garvivik.travel.mapoverlay

import android.view.View
import com.garvivik.travel.engineering.EngineeringSettingsActivity

internal class EngineeringSettingsLongClickListener(private val fragment: MapOverlayFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        fragment.startActivity(EngineeringSettingsActivity.createIntent(fragment.context!!))
        return true
    }
}
