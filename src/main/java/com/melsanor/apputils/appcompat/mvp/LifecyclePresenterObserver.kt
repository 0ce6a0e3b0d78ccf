/*
 * Forwards an owner's lifecycle to a presenter: it attaches the view on create, starts and stops
 * the presenter with the owner, and detaches on destroy. Presenter state is written to and read
 * from a Bundle as a Parcelable under savedStateKey, so observers that share one Bundle need
 * distinct keys.
 */
package com.melsanor.apputils.appcompat.mvp

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melsanor.apputils.common.mvp.Presenter
import com.melsanor.apputils.common.mvp.PresenterView

class LifecyclePresenterObserver<V : PresenterView, P : Presenter<in V>>(
        val presenter: P,
        private val view: V,
        private val savedStateKey: String = "com.melsanor.apputils.PRESENTER_STATE"
) : DefaultLifecycleObserver {

    fun saveState(savedInstanceState: Bundle) {
        savedInstanceState.putParcelable(savedStateKey, presenter.createSavedState())
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle, or one lacking this key, passes null to the presenter.
        presenter.restoreState(savedInstanceState?.getParcelable(savedStateKey))
    }

    override fun onCreate(owner: LifecycleOwner) {
        presenter.attach(view)
    }

    override fun onStart(owner: LifecycleOwner) {
        presenter.start()
    }

    override fun onStop(owner: LifecycleOwner) {
        presenter.stop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        presenter.detach()
    }
}
