@file:JvmName("Streams")

package com.melsanor.apputils.rxjava.util

import com.melsanor.apputils.common.util.Optional
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * A Function that converts an Optional to a Maybe that emits the value if present, and completes otherwise.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> maybeFromOptional(): Function<Optional<T>, Maybe<T>> = maybeFromOptional as Function<Optional<T>, Maybe<T>>
/**
 * One shared instance serves every T through the unchecked cast above.
 */
private val maybeFromOptional: Function<Optional<Any>, Maybe<Any>> = Function { optional -> optional.value.toMaybe() }

/**
 * A Transformer that subscribes to the source and makes the result Observable hot.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> subscribeAndMakeHotTransformer(): SubscribeAndMakeHotTransformer<T> = subscribeAndMakeHot as SubscribeAndMakeHotTransformer<T>
private val subscribeAndMakeHot: SubscribeAndMakeHotTransformer<Any> = SubscribeAndMakeHotTransformer()

/**
 * A transformer that repeats the source when it completes.
 *
 * @param delay The amount of time to wait between subscriptions.
 * @param scheduler The scheduler to use to create the delay.
 */
@JvmOverloads
fun <T : Any> repeatDelayedTransformer(
    delay: Long,
    timeUnit: TimeUnit,
    scheduler: Scheduler = Schedulers.io()
) = RepeatDelayedTransformer<T>(delay, timeUnit, scheduler)

@JvmOverloads
fun <T : Any> repeatWhenTimeUnitChangesTransformer(
    timeUnit: TimeUnit,
    scheduler: Scheduler,
    timeZone: TimeZone = TimeZone.getDefault()
) = RepeatWhenTimeUnitChangesTransformer<T>(timeUnit, scheduler, timeZone)

@JvmOverloads
fun <T : Any> reEmitWhenTimeUnitChangesTransformer(
    timeUnit: TimeUnit,
    scheduler: Scheduler,
    timeZone: TimeZone = TimeZone.getDefault()
) = ReEmitWhenTimeUnitChangesTransformer<T>(timeUnit, scheduler, timeZone)

/**
 * A transformer that rate limits emissions by only letting one event through in the given interval.
 *
 * @param minTimeBetweenEmissions How much time there should be between consecutive emissions.
 * @param timeUnit The time unit for [minTimeBetweenEmissions].
 * @param scheduler The scheduler to use.
 */
fun <T : Any> rateLimitTransformer(
    minTimeBetweenEmissions: Long,
    timeUnit: TimeUnit,
    scheduler: Scheduler
) = ObservableTransformer<T, T> { upstream ->
    upstream.rateLimit(
        minTimeBetweenEmissions = minTimeBetweenEmissions,
        timeUnit = timeUnit,
        scheduler = scheduler
    )
}

/**
 * Return an Observable that emits an event every time the specified TimeUnit changes.
 */
@JvmOverloads
fun observeTimeUnit(
    timeUnit: TimeUnit,
    scheduler: Scheduler,
    timeZone: TimeZone = TimeZone.getDefault()
): Observable<Long> {
    // startWith emits the current time immediately on subscription, then one value at each
    // boundary.
    return nextTimeUnit(timeUnit, scheduler, timeZone)
        .toObservable()
        .repeat()
        .startWith(Observable.fromCallable { scheduler.now(TimeUnit.MILLISECONDS) }.subscribeOn(scheduler))
}

/**
 * Returns a Single that emits a time in milliseconds at the next TimeUnit change.
 */
@JvmOverloads
fun nextTimeUnit(
    timeUnit: TimeUnit,
    scheduler: Scheduler,
    timeZone: TimeZone = TimeZone.getDefault()
): Single<Long> {
    // Checked at call time, before defer, so an unsupported unit fails right away instead of at
    // subscription.
    require(
        timeUnit == TimeUnit.DAYS ||
            timeUnit == TimeUnit.HOURS ||
            timeUnit == TimeUnit.MINUTES ||
            timeUnit == TimeUnit.SECONDS
    ) {
        "The time unit $timeUnit is not supported"
    }
    // Deferred so the current time is read at each subscription. Under repeat() in
    // observeTimeUnit, every cycle recomputes the delay instead of reusing one fixed at assembly.
    return Single.defer {
        val currentTimeInMillis = scheduler.now(TimeUnit.MILLISECONDS)
        val delay = getMillisUntilNextTimeUnit(timeUnit, currentTimeInMillis, timeZone)
        // Emits the scheduler time when the timer fires, which can be slightly past the exact
        // boundary.
        Single.timer(delay, TimeUnit.MILLISECONDS, scheduler)
            .map { scheduler.now(TimeUnit.MILLISECONDS) }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> emptyOptionalSingle(): Single<Optional<T>> = emptyOptionalSingle as Single<Optional<T>>
/**
 * Shared for every T, since Optional.Empty holds no value of T.
 */
private val emptyOptionalSingle: Single<Optional<Any>> = Single.just(Optional.Empty)

private fun getMillisUntilNextTimeUnit(timeUnit: TimeUnit, now: Long, timeZone: TimeZone): Long {
    val cal = Calendar.getInstance(timeZone).apply { timeInMillis = now }
    when (timeUnit) {
        TimeUnit.DAYS -> {
            cal[Calendar.MILLISECOND] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.HOUR_OF_DAY] = 0
            // Calendar.add carries into month and year and follows the time zone, so a day can be
            // 23 or 25 hours long across a DST change.
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        TimeUnit.HOURS -> {
            cal[Calendar.MILLISECOND] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MINUTE] = 0
            cal.add(Calendar.HOUR_OF_DAY, 1)
        }
        TimeUnit.MINUTES -> {
            cal[Calendar.MILLISECOND] = 0
            cal[Calendar.SECOND] = 0
            cal.add(Calendar.MINUTE, 1)
        }
        TimeUnit.SECONDS -> {
            cal[Calendar.MILLISECOND] = 0
            cal.add(Calendar.SECOND, 1)
        }
        else -> throw IllegalArgumentException("Unsupported time unit $timeUnit")
    }
    // Example with HOURS: now is 10:15:30.250, the target is 11:00:00.000, so this returns
    // 2,669,750 ms. It is always positive, at most one full unit.
    return cal.timeInMillis - now
}
