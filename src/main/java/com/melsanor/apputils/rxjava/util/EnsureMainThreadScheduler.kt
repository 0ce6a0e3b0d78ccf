package com.melsanor.apputils.rxjava.util

import com.melsanor.apputils.common.concurrent.isOnMainThread

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.plugins.RxJavaPlugins

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object EnsureMainThreadScheduler : Scheduler() {

    /**
     * Runs scheduled tasks on the main thread in the order of their scheduled time. Tasks scheduled
     * without delay from the main thread are run directly.
     */
    override fun createWorker(): Worker = object : Worker() {

        private val drainer = Runnable { drain() }
        private val worker = AndroidSchedulers.mainThread().createWorker()
        // Ordered by atTime, so tasks run in scheduled-time order even if posted drains fire in a
        // different order.
        private val queue = PriorityBlockingQueue<ScheduledRunnable>()

        private val now get() = now(TimeUnit.MILLISECONDS)

        override fun now(unit: TimeUnit) = worker.now(unit)

        override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
            val isOnMainThread = isOnMainThread()

            // Drop messages if disposed
            if (isDisposed) {
                return Disposables.disposed()
            }

            // Directly run if immediate, on main thread, and no queue to manage ordering.
            // Return as disposed since the operation needs no disposing.
            if (delay <= 0 && isOnMainThread && queue.isEmpty()) {
                // Runs inline only when nothing is queued. Otherwise this task would overtake
                // earlier queued tasks.
                run.run()
                return Disposables.disposed()
            }

            // Otherwise add to queue
            val runnable = ScheduledRunnable(queue, run, now + unit.toMillis(delay))
            // atTime is in worker milliseconds. For example, now 1000 with a 2 second delay gives
            // 3000.
            queue.offer(runnable)

            if (isOnMainThread && delay <= 0) {
                // We're on the main thread, no scheduler overhead, just drain queue now
                drain()
            } else {
                // Each queued task posts its own drain. A drain that finds the head not yet due
                // returns, and a later drain picks it up.
                worker.schedule(drainer, delay, unit)
            }

            return runnable
        }

        override fun dispose() = worker.dispose()

        override fun isDisposed() = worker.isDisposed

        private fun drain() {
            // Process all runnables whose time has passed
            while (true) {
                val next = queue.peek() ?: break
                // The queue is sorted, so if the head is not yet due, no later task is due either.
                if (next.atTime > now) return
                // Removed before running so that a re-entrant drain triggered by the task cannot
                // run it twice.
                queue.remove(next)
                next.run()
            }
        }
    }

    internal class ScheduledRunnable(
        val queue: PriorityBlockingQueue<ScheduledRunnable>,
        val runnable: Runnable,
        val atTime: Long
    ) : Runnable, Disposable, Comparable<ScheduledRunnable> {

        @Volatile private var disposed = false

        private val sequence = sequencer.getAndIncrement()

        private companion object {
            val sequencer = AtomicLong()
        }

        override fun run() {
            if (disposed) {
                return
            }

            try {
                runnable.run()
            } catch (e: Throwable) {
                // Report to RxJava and to the thread's uncaught exception handler
                val throwable = IllegalStateException("Fatal Exception thrown on Scheduler.", e)
                RxJavaPlugins.onError(throwable)
                val thread = Thread.currentThread()
                // run does not rethrow, so drain goes on to the remaining due tasks.
                thread.uncaughtExceptionHandler.uncaughtException(thread, throwable)
            }
        }

        override fun compareTo(other: ScheduledRunnable) = when {
            atTime < other.atTime -> -1
            // Equal times are ordered by creation sequence, so ties run first in, first out.
            atTime == other.atTime -> sequence.compareTo(other.sequence)
            else -> 1
        }

        override fun isDisposed() = disposed

        override fun dispose() {
            // Removing the task from the queue stops it from running. The flag covers a task that
            // drain has already taken.
            queue.remove(this)
            disposed = true
        }
    }
}
