package com.melsanor.apputils.appcompat.di

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Creates and retains a "component" object across orientation changes. The component object can be
 * anything, e.g. a Dagger component. The component object is stored in a headless, retained
 * fragment that is added to the fragment manager of the fragment/activity.
 */
object RetainedComponents {

    private const val TAG_HOLDER_FRAGMENT = "com.melsanor.apputils:RetainedComponents:HolderFragment"

    @JvmStatic
    fun <T> get(fragment: Fragment, componentCreator: () -> T): T {
        return get(fragment.childFragmentManager, componentCreator)
    }

    @JvmStatic
    fun <T> get(activity: FragmentActivity, componentCreator: () -> T): T {
        return get(activity.supportFragmentManager, componentCreator)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(fragmentManager: FragmentManager, componentCreator: () -> T): T {
        // The tag is fixed, so each fragment manager holds a single holder, and every call on that
        // manager shares its one component, whatever T is.
        var holderFragment = fragmentManager.findFragmentByTag(TAG_HOLDER_FRAGMENT) as HolderFragment<T>?
        if (holderFragment == null) {
            holderFragment = HolderFragment<T>()
            // commitNow adds the holder right away, so a second call on this manager finds it by
            // tag instead of adding another holder.
            fragmentManager.beginTransaction()
                    .add(holderFragment, TAG_HOLDER_FRAGMENT)
                    .commitNow()
        }

        // The creator runs only while the holder has no component; if it returns null, it runs
        // again on the next call.
        return holderFragment.component ?: componentCreator().apply {
            holderFragment.component = this
        }
    }

    class HolderFragment<T> : Fragment() {
        @JvmField
        var component: T? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Keeps this instance, and so the component, when the host is recreated on a
            // configuration change.
            retainInstance = true
        }
    }

}
