package com.garvivik.travel.util

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.melsanor.apputils.appcompat.ui.BonapputilsFragment
import com.garvivik.travel.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A fragment with an [CompositeDisposable] that clears all subscriptions onStop
 */
abstract class BaseFragment : BonapputilsFragment() {

    /**
     * Cleared rather than disposed on stop, so the same container takes new subscriptions after
     * the next start.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Null while detached. The cast throws if the host activity is not an AppCompatActivity.
     */
    val appCompatActivity: AppCompatActivity?
        get() = lifecycleActivity as AppCompatActivity?

    override fun onStop() {
        super.onStop()
        disposeAll()
    }

    /**
     * Adds a [Disposable] to clear on onStop
     *
     * @throws IllegalStateException if the fragment is not started
     */
    fun addDisposable(disposable: Disposable): Disposable {
        // Without this guard, a subscription made after onStop would stay live until some later
        // stop.
        if (!isStarted) {
            throw IllegalStateException("No new subscriptions can be created when not resumed")
        }
        compositeDisposable.add(disposable)
        return disposable
    }

    /**
     * Disposes the [Disposable], removing it from this fragment if it has been added
     * @return null
     */
    fun dispose(disposable: Disposable?): Disposable? {
        // remove already disposes a tracked disposable, so only untracked ones are disposed here.
        // Returning null lets callers write d = dispose(d).
        if (disposable != null && !compositeDisposable.remove(disposable)) {
            disposable.dispose()
        }

        return null
    }

    private fun disposeAll() {
        compositeDisposable.clear()
    }

    /**
     * When detached, no toolbar or up button is set.
     */
    fun setUpToolbar(toolbar: Toolbar, showUpButton: Boolean = true) {
        appCompatActivity?.setSupportActionBar(toolbar)
        val actionBar = appCompatActivity?.supportActionBar

        if (showUpButton && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back)
        }
    }
}
