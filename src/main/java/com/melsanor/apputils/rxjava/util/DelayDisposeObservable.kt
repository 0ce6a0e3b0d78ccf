package com.melsanor.apputils.rxjava.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Delays disposing the source Observable.
 *
 * When disposing the downstream observable after a [DelayDisposeObservable] operator, it will immediately dispose the
 * downstream resources but keep the upstream resources alive (for the given timespan).
 * The downstream, now disposed, observable will not receive any more events. After the duration has passed, the
 * upstream is disposed as well.
 *
 * This can be used for disposing a Reactive stream on level A, while there is an expensive operation downstream on
 * level B that needs to be disposed, but would prematurely interrupted by disposing the level A stream.
 */
class DelayDisposeObservable<T>(
    private val source: ObservableSource<T>,
    private val delay: Long,
    private val timeUnit: TimeUnit,
    private val scheduler: Scheduler
) : Observable<T>() {

    init {
        // A zero or negative delay is rejected here, so dispose always hands upstream disposal to
        // the scheduler with a positive delay.
        require(delay > 0)
    }

    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(DelayDisposeObserver(observer, delay, timeUnit, scheduler))
    }

    /**
     * The referenced observer is the downstream. Setting it to null marks the downstream as
     * disposed, and later events are dropped while the upstream keeps running.
     */
    internal class DelayDisposeObserver<T> constructor(
        actual: Observer<in T>,
        val delay: Long,
        val timeUnit: TimeUnit,
        val scheduler: Scheduler
    ) : AtomicReference<Observer<in T>>(actual), Observer<T>, Disposable {

        private lateinit var disposable: Disposable

        override fun onSubscribe(d: Disposable) {
            // Assigned before passing this downstream, because downstream may call isDisposed or
            // dispose inside onSubscribe.
            disposable = d
            get()?.onSubscribe(this)
        }

        override fun onNext(t: T) {
            get()?.onNext(t)
        }

        override fun onError(e: Throwable) {
            get()?.onError(e)
        }

        override fun onComplete() {
            get()?.onComplete()
        }

        override fun isDisposed() = get() == null || disposable.isDisposed

        override fun dispose() {
            // getAndSet lets only the first dispose call schedule upstream disposal, and repeated
            // calls do nothing.
            if (getAndSet(null) != null && !disposable.isDisposed) {
                scheduler.scheduleDirect(disposable::dispose, delay, timeUnit)
            }
        }
    }
}
