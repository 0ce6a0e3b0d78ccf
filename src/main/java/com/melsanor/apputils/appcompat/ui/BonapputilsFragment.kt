package com.melsanor.apputils.appcompat.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class BonapputilsFragment : Fragment(), BackPressedListenerFragment {

    /**
     * Like [BonapputilsActivity.isActivityStarted], set before super in onStart and cleared before
     * super in onStop.
     */
    var isStarted: Boolean = false
        private set

    /**
     * The host activity, or null while the fragment is not attached.
     */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    /**
     * Reached through [dispatchBackPressed]. Returns false so the back press goes on to the next
     * fragment or the activity.
     */
    override fun onBackPressed(): Boolean = false

    override fun onStart() {
        isStarted = true
        super.onStart()
    }

    override fun onStop() {
        isStarted = false
        super.onStop()
    }
}
