/*
 * Wraps a Single so that only one subscription to the source runs at a time. The wip flag marks
 * that subscription as in flight, and the observers array, held in an AtomicReference and replaced
 * copy-on-write, lists the waiting subscribers. On success the array is swapped to TERMINATED and
 * the value is replayed to later subscribers. On error it is reset to EMPTY and wip is cleared, so
 * the next subscriber starts the source again.
 */
package com.garvivik.travel.util;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches only a successful result of the source; after an error the waiting observers are
 * released and the next subscriber triggers a new subscription to the source.
 */
public final class SingleCacheSuccess<T> extends Single<T> implements SingleObserver<T> {
    private static final CacheDisposable[] EMPTY = new CacheDisposable[0];
    /**
     * Has the same zero length as EMPTY but is checked by identity, so it must stay a separate
     * instance to mark the cached-success state.
     */
    private static final CacheDisposable[] TERMINATED = new CacheDisposable[0];
    private final AtomicBoolean wip = new AtomicBoolean();
    private final Single<T> source;
    private final AtomicReference<CacheDisposable<T>[]> observers;
    /**
     * Written before observers becomes TERMINATED, so a subscriber that finds TERMINATED in add
     * reads the stored value.
     */
    private T value;

    public static <T> Single<T> create(Single<T> source) {
        if (source != null) {
            return RxJavaPlugins.onAssembly(new SingleCacheSuccess(source));
        }
        throw new IllegalArgumentException("source is null");
    }

    private SingleCacheSuccess(Single<T> source) {
        this.source = source;
        this.observers = new AtomicReference(EMPTY);
    }

    protected void subscribeActual(SingleObserver<? super T> actual) {
        CacheDisposable<T> sd = new CacheDisposable(actual, this);
        actual.onSubscribe(sd);
        // add returns false only once a success is cached, and then the value is delivered at once
        // without touching the source.
        if (this.add(sd)) {
            // The observer may have disposed itself inside onSubscribe before it was added, so it
            // is taken out again here and is not notified later.
            if (sd.isDisposed()) {
                this.remove(sd);
            }

            // getAndSet lets only the first of several concurrent subscribers subscribe to the
            // source, while the rest wait in the array.
            if (!this.wip.getAndSet(true)) {
                this.source.subscribe(this);
            }
        } else {
            actual.onSuccess(this.value);
        }

    }

    public void onSubscribe(Disposable d) {
    }

    public void onSuccess(T value) {
        this.value = value;

        // Swapping in TERMINATED atomically closes the list, so a subscriber arriving after this
        // takes the cached path in subscribeActual.
        for (CacheDisposable<T> inner : this.observers.getAndSet(TERMINATED)) {
            if (!inner.isDisposed()) {
                inner.actual.onSuccess(value);
            }
        }

    }

    public void onError(Throwable e) {
        // wip is cleared before observers are notified, so a subscriber re-subscribing from within
        // onError starts a fresh source subscription.
        this.wip.set(false);

        for (CacheDisposable<T> inner : this.observers.getAndSet(EMPTY)) {
            if (!inner.isDisposed()) {
                inner.actual.onError(e);
            }
        }

    }

    private boolean add(CacheDisposable<T> inner) {
        CacheDisposable<T>[] current;
        CacheDisposable<T>[] next;
        // Copy-on-write retry loop: for example [a, b] becomes [a, b, c], and it retries if
        // another thread replaced the array meanwhile.
        do {
            current = (CacheDisposable[]) this.observers.get();
            if (current == TERMINATED) {
                return false;
            }

            int length = current.length;
            next = new CacheDisposable[length + 1];
            System.arraycopy(current, 0, next, 0, length);
            next[length] = inner;
        } while (!this.observers.compareAndSet(current, next));

        return true;
    }

    private void remove(CacheDisposable<T> inner) {
        CacheDisposable<T>[] current;
        CacheDisposable<T>[] next;
        do {
            current = (CacheDisposable[]) this.observers.get();
            int length = current.length;
            // Covers both EMPTY and TERMINATED, so disposing after a success or error does
            // nothing.
            if (length == 0) {
                return;
            }

            int index = -1;

            for (int i = 0; i < length; ++i) {
                if (current[i] == inner) {
                    index = i;
                    break;
                }
            }

            if (index < 0) {
                return;
            }

            // Example: removing index 1 from [a, b, c] copies a, then c into slot 1, giving [a,
            // c]. Removing the last entry reuses the shared EMPTY.
            if (length == 1) {
                next = EMPTY;
            } else {
                next = new CacheDisposable[length - 1];
                System.arraycopy(current, 0, next, 0, index);
                System.arraycopy(current, index + 1, next, index, length - index - 1);
            }
        } while (!this.observers.compareAndSet(current, next));

    }

    /**
     * The inherited boolean is the disposed flag: false while active, true once disposed.
     */
    private static final class CacheDisposable<T> extends AtomicBoolean implements Disposable {
        private static final long serialVersionUID = 4746876330948546833L;
        final SingleObserver<? super T> actual;
        private final SingleCacheSuccess<T> parent;

        CacheDisposable(SingleObserver<? super T> actual, SingleCacheSuccess<T> parent) {
            this.actual = actual;
            this.parent = parent;
        }

        public boolean isDisposed() {
            return this.get();
        }

        public void dispose() {
            // compareAndSet makes repeated dispose calls remove the observer only once.
            if (this.compareAndSet(false, true)) {
                this.parent.remove(this);
            }
        }
    }
}
