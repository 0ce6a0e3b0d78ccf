package com.melsanor.apputils.common.mvp

import android.os.Parcelable

/**
 * A presenter goes through attach, start, stop and detach with its view's lifecycle. Its state is
 * saved with [createSavedState] and given back to [restoreState], which gets null on a first
 * creation.
 */
interface Presenter<V : PresenterView> {
    fun attach(view: V)

    fun detach()

    fun start()

    fun stop()

    fun createSavedState(): Parcelable?

    fun restoreState(state: Parcelable?)
}
