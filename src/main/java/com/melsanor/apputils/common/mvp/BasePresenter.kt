package com.melsanor.apputils.common.mvp

import android.os.Parcelable

/**
 * A [Presenter] that holds its [model] and the attached [view], and tells subclasses of start and
 * stop through [onStart] and [onStop]. It keeps no state of its own to save.
 */
abstract class BasePresenter<V : PresenterView, out M : PresenterModel> protected constructor(
        protected val model: M
) : Presenter<V> {

    private var attachedView: V? = null

    /**
     * The attached view. Reading it before attach or after detach throws IllegalStateException.
     */
    protected val view: V
        get() = attachedView ?: throw IllegalStateException("No view is attached to $this")

    /**
     * True from [start] until [stop]; already true while [onStart] runs.
     */
    var isStarted: Boolean = false
        private set

    override fun attach(view: V) {
        attachedView = view
    }

    override fun detach() {
        attachedView = null
    }

    override fun start() {
        isStarted = true
        onStart()
    }

    override fun stop() {
        onStop()
        isStarted = false
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    override fun createSavedState(): Parcelable? = null

    override fun restoreState(state: Parcelable?) {
    }
}
