/*
 * Provides one shared no-op object for any Runnable, Action, Consumer or BiConsumer callback slot.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer

/**
 * An internal object that does nothing.
 */
internal object Empty : Runnable, Action, Consumer<Any>, BiConsumer<Any, Any> {
    override fun accept(t: Any) = Unit
    /**
     * Both arguments are discarded.
     */
    override fun accept(t1: Any, t2: Any) = Unit
    override fun run() = Unit
}
