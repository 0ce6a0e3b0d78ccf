package com.garvivik.travel.util

import com.melsanor.apputils.common.mvp.PresenterModel
import com.melsanor.apputils.common.mvp.PresenterView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A presenter with an [CompositeDisposable] that clears all subscriptions onStop
 */
abstract class BasePresenter<V : PresenterView, out M : PresenterModel> protected constructor(model: M) :
    com.melsanor.apputils.common.mvp.BasePresenter<V, M>(model) {

    /**
     * Cleared on every onStop and reused on the next start.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Adds a [Disposable] to clear on onStop
     * Throws if the current state is unsafe for the presenter
     *
     * @throws IllegalStateException if the presenter is not started
     */
    fun addDisposable(disposable: Disposable): Disposable {
        // As in BaseFragment, subscriptions are refused outside the started state.
        if (!isStarted) {
            throw IllegalStateException("No new subscriptions can be created when not resumed")
        }

        compositeDisposable.add(disposable)
        return disposable
    }

    /**
     * Adds a [Disposable] to clear on onStop, as [addDisposable] does
     */
    fun disposeOnStop(disposable: Disposable): Disposable = addDisposable(disposable)

    @JvmName("disposeThisOnStop")
    fun Disposable.disposeOnStop(): Disposable = addDisposable(this)

    /**
     * Adds the [Disposable] and ignores the presenter's current state
     */
    fun addDisposableNoCheckState(disposable: Disposable): Disposable {
        // For work made before start or after stop. It is still cleared by the next onStop or
        // disposeAll.
        compositeDisposable.add(disposable)
        return disposable
    }

    /**
     * Disposes the [Disposable], removing it from this presenter if it has been added
     * @return null
     */
    fun dispose(disposable: Disposable?): Disposable? {
        // remove disposes tracked entries itself. Untracked ones are disposed directly.
        if (disposable != null && !compositeDisposable.remove(disposable)) {
            disposable.dispose()
        }

        return null
    }

    fun disposeAll() {
        compositeDisposable.clear()
    }

    override fun onStop() {
        super.onStop()
        disposeAll()
    }
}
