/*
 * Logs each lifecycle event of the owner passed to the constructor at debug level through Timber,
 * prefixing every message with that owner's class name; nothing is logged until the observer is
 * added to that owner's lifecycle.
 */
package com.garvivik.travel.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import timber.log.Timber

class DebugLifecycleObserver(lifecycleOwner: LifecycleOwner) : LifecycleObserver {

    /**
     * Read once at construction from the runtime class, so a subclass logs under its own name.
     */
    val name = lifecycleOwner::class.java.simpleName

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Timber.d("$name: onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Timber.d("$name: onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Timber.d("$name: onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Timber.d("$name: onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Timber.d("$name: onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Timber.d("$name: onDestroy")
    }

}
