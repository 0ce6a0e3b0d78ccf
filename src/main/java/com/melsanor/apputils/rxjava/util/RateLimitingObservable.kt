/*
 * Spaces out an upstream's values so deliveries to the downstream observer are at least a minimum
 * number of milliseconds apart, keeping only the newest value while waiting. Each subscription
 * gets an observer whose AtomicReference slot holds the latest notification; onNext, onError and
 * onComplete write it and schedule a drain on one scheduler worker, which delivers it or re-queues
 * a value until the delay has passed. Errors and completion skip the delay and dispose the worker.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.NotificationLite
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class RateLimitingObservable<T> internal constructor(
    private val upstream: ObservableSource<T>,
    minDelay: Long,
    timeUnit: TimeUnit,
    private val scheduler: Scheduler,
    private val timeProvider: TimeProvider = DEFAULT_TIME_PROVIDER
) : Observable<T>() {

    /**
     * The conversion truncates, so a delay under one millisecond, such as 500 microseconds,
     * becomes 0 and fails the check below.
     */
    private val minDelayMillis = timeUnit.toMillis(minDelay)

    init {
        require(minDelayMillis > 0)
    }

    override fun subscribeActual(observer: Observer<in T>) {
        // Each subscriber gets its own observer and worker, so the rate limit is not shared across
        // subscriptions.
        upstream.subscribe(
            RateLimitingObserver(
                actual = observer,
                minDelayMillis = minDelayMillis,
                worker = scheduler.createWorker(),
                timeProvider = timeProvider
            )
        )
    }

    internal interface TimeProvider {
        fun getCurrentMillis(): Long
    }

    private class RateLimitingObserver<T>(
        private val actual: Observer<in T>,
        private val minDelayMillis: Long,
        private val worker: Scheduler.Worker,
        private val timeProvider: TimeProvider
    ) : AtomicReference<Any>(), Observer<T>, Disposable {

        private lateinit var disposable: Disposable
        /**
         * Starting one full delay in the past makes the first value's remaining delay 0, so it is
         * delivered at once.
         */
        private var lastEmission = timeProvider.getCurrentMillis() - minDelayMillis
        private var pendingEmission: Disposable? = null
        // The value a termination took the place of in the slot; it is delivered just before it.
        @Volatile private var valueBeforeTermination: Any? = null
        private val handleNotification = Runnable { handleNotification() }

        override fun onSubscribe(d: Disposable) {
            disposable = d
            if (d.isDisposed) worker.dispose()
            actual.onSubscribe(this)
        }

        override fun onNext(t: T) {
            // Only the write that finds the slot empty schedules a drain; later values overwrite
            // the pending one, so only the newest is delivered.
            if (getAndSet(NotificationLite.next(t)) == null) {
                worker.schedule(handleNotification)
            }
        }

        private fun handleNotification() {
            getAndSet(null)?.let { notification ->
                val remainingDelayMs = (minDelayMillis - (timeProvider.getCurrentMillis() - lastEmission)).coerceAtLeast(0)
                // Errors and completion are never delayed.
                if (remainingDelayMs > 0 && !notification.isError && !notification.isComplete) {
                    if (pendingEmission == null) {
                        // Put the value back and deliver it once the minimum delay has passed
                        if (compareAndSet(null, notification)) {
                            // If compareAndSet fails, onNext has stored a newer value and already
                            // scheduled its own drain.
                            pendingEmission = worker.schedule(handleNotification, remainingDelayMs, TimeUnit.MILLISECONDS)
                        }
                    }
                } else {
                    // A delayed drain still waiting is cancelled because this notification is
                    // being delivered now.
                    pendingEmission?.dispose()
                    pendingEmission = null
                    if (notification.isError || notification.isComplete) valueBeforeTermination?.accept(actual)
                    notification.accept(actual)
                    lastEmission = timeProvider.getCurrentMillis()
                    // After a terminal event the worker is disposed, so no further drains run.
                    if (notification.isError || notification.isComplete) worker.dispose()
                }
            }
        }

        private fun enqueueTermination(notification: Any) {
            // Swapping rather than setting keeps a pending value so it can still be delivered
            // ahead of the termination.
            valueBeforeTermination = getAndSet(notification)
            // Once disposed, no drain runs; the slot is cleared and an error goes to the global
            // RxJavaPlugins handler.
            if (isDisposed()) {
                consumeAndReportCurrentError()
            } else {
                worker.schedule(handleNotification)
            }
        }

        override fun onError(e: Throwable) {
            val notification = NotificationLite.error(e)
            enqueueTermination(notification)
        }

        override fun onComplete() {
            val notification = NotificationLite.complete()
            enqueueTermination(notification)
        }

        override fun dispose() {
            disposable.dispose()
            worker.dispose()
            pendingEmission = null
            // Clears any pending notification so a late error is reported globally rather than
            // silently held in the slot.
            consumeAndReportCurrentError()
        }

        private fun consumeAndReportCurrentError() {
            val notification = getAndSet(null)
            if (notification.isError) {
                RxJavaPlugins.onError(notification.error)
            }
        }

        override fun isDisposed(): Boolean {
            return disposable.isDisposed
        }

        private val Any.isComplete get() = NotificationLite.isComplete(this)
        private val Any.isError get() = NotificationLite.isError(this)
        private val Any.error get() = NotificationLite.getError(this)

        private fun Any.accept(observer: Observer<in T>) {
            NotificationLite.accept<T>(this, observer)
        }
    }

    private companion object {
        /**
         * Based on System.nanoTime, which is monotonic and unaffected by wall-clock changes.
         */
        val DEFAULT_TIME_PROVIDER = object : TimeProvider {
            @Suppress("EXPERIMENTAL_API_USAGE")
            override fun getCurrentMillis() = TimeUnit.NANOSECONDS.toMillis(System.nanoTime())
        }
    }
}
