/*
 * Holds the presenter observers registered for one host and ties them to the host's saved-state
 * cycle. On save, it records the observer count and has each observer write its state. On the
 * first onActivityCreated, it checks that the count matches and then restores each observer.
 */
package com.melsanor.apputils.appcompat.mvp

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melsanor.apputils.common.mvp.Presenter
import com.melsanor.apputils.common.mvp.PresenterView

class PresenterLifecycleFragment<V : PresenterView, out P : Presenter<in V>> : Fragment() {

    /**
     * Keyed by saved state key; LinkedHashMap keeps registration order for saving and restoring.
     */
    @JvmField
    val lifecycleObservers: MutableMap<String, LifecyclePresenterObserver<V, @UnsafeVariance P>> = LinkedHashMap(1)
    /**
     * Ensures restoring happens only once per fragment instance.
     */
    private var hasRestoredState = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!hasRestoredState) {
            if (savedInstanceState == null) {
                if (lifecycleObservers.isEmpty()) {
                    throw IllegalStateException("manageLifecycleOf was not called")
                }
            } else {
                // Example: two observers saved before recreation but one registered afterwards
                // throws here.
                if (lifecycleObservers.size != savedInstanceState.getInt("com.melsanor.apputils.PresenterLifecycleFragment:observerCount")) {
                    throw IllegalStateException("manageLifecycleOf was not called the same number of times between creations.")
                }
            }

            lifecycleObservers.values.forEach { it.restoreState(savedInstanceState) }

            hasRestoredState = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("com.melsanor.apputils.PresenterLifecycleFragment:observerCount", lifecycleObservers.size)
        lifecycleObservers.values.forEach { it.saveState(outState) }
    }
}
