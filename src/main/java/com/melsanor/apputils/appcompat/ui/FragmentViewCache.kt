/*
 * Holds one FindViewProperty per fragment and resets it when the fragment manager reports a
 * destroyed fragment view. The first successful lookup records the property and registers
 * lifecycle callbacks. clear() resets the property, forgets it and unregisters the callbacks.
 */
package com.melsanor.apputils.appcompat.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Cache which will listen to lifecycle callbacks for Fragments and clear the value if view is destroyed.
 */
class FragmentViewCache(private val fragment: Fragment) : ViewCache() {
    private var property: FindViewProperty<*>? = null
    private val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            clear()
        }
    }

    override fun addProperty(property: FindViewProperty<*>) {
        // Adding the same property again is allowed; a different one throws.
        if (this.property != null && this.property !== property) {
            throw IllegalArgumentException("A fragment view cache cannot be reused for multiple views")
        }

        this.property = property
		val fragmentManager = fragment.fragmentManager
			?: throw IllegalArgumentException("The fragment is not attached")
        // Passing false watches only this manager's fragments, not nested children.
        fragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
    }

    override fun clear() {
        this.property?.clear()
        this.property = null
        fragment.fragmentManager?.unregisterFragmentLifecycleCallbacks(callbacks)
    }
}
