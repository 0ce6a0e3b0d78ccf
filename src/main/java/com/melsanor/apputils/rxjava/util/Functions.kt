/*
 * Collects RxJava helpers: shared identity and fixed-predicate instances, predicate negation,
 * do-nothing Action and Consumer shortcuts, and calls to each functional interface's single
 * method. The JvmName on the file makes Java see these top-level functions as static methods of a
 * class named Functions. The JvmName on each invoke operator gives Java callers the interface's
 * own method name (apply, call, accept, run) in place of invoke. The invoke operators let Kotlin
 * code use call syntax, for example mapper(x) in place of mapper.apply(x). Each shortcut declares
 * Exception so that Java callers must handle what the RxJava method may throw.
 */
@file:JvmName("Functions")

package com.melsanor.apputils.rxjava.util

import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.BooleanSupplier
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Function6
import io.reactivex.functions.Function7
import io.reactivex.functions.Function8
import io.reactivex.functions.Function9
import io.reactivex.functions.IntFunction
import io.reactivex.functions.LongConsumer
import io.reactivex.functions.Predicate
import java.util.concurrent.Callable

/**
 * Returns the one shared Identity, cast to Identity<T>. The unchecked cast holds because type
 * arguments are erased at runtime and Identity has no field of type T, so the same object serves
 * every T.
 */
fun <T : Any?> identity(): Identity<T> = identity as Identity<T>

/**
 * Though it is declared below identity(), this value is set by the file class's static
 * initializer. That initializer runs before the first call to any function of the file, so
 * identity() finds it already set.
 */
@Suppress("unchecked_cast")
private val identity = Identity<Any?>()

/**
 * Returns one shared FixedPredicate made with true, cast to the caller's type, so repeated calls
 * allocate nothing.
 */
fun <T> truePredicate() = truePredicate as FixedPredicate<T>

/**
 * Created once and typed Any?, so that one object can be cast to a FixedPredicate of any element
 * type.
 */
@Suppress("unchecked_cast")
private val truePredicate = FixedPredicate<Any?>(true)

/**
 * Works like truePredicate(), but uses the shared instance made with false; it also relies on type
 * erasure.
 */
fun <T> falsePredicate() = falsePredicate as FixedPredicate<T>

@Suppress("unchecked_cast")
private val falsePredicate = FixedPredicate<Any?>(false)

/**
 * Shortcut for `Predicate { t -> !this.test(t) }`.
 */
fun <T> Predicate<T>.not() = Predicate<T> { t -> !this.test(t) }

/**
 * Shortcut for an [Action] implementation that does nothing.
 */
fun emptyAction(): Action = Empty

/**
 * Shortcut for a [Consumer] implementation that does nothing.
 */
@Suppress("UNCHECKED_CAST")
fun <T> emptyConsumer(): Consumer<T> = Empty as Consumer<T>

/**
 * Shortcut for a [BiConsumer] implementation that does nothing.
 */
@Suppress("UNCHECKED_CAST")
fun <T1, T2> emptyBiConsumer(): BiConsumer<T1, T2> = Empty as BiConsumer<T1, T2>

/**
 * Shortcut for [Function.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T, R> Function<T, R>.invoke(argument: T) = apply(argument)

/**
 * Shortcut for [BiFunction.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, R> BiFunction<T1, T2, R>.invoke(arg1: T1, arg2: T2) = apply(arg1, arg2)

/**
 * Shortcut for [Function3.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, R> Function3<T1, T2, T3, R>.invoke(arg1: T1, arg2: T2, arg3: T3) = apply(arg1, arg2, arg3)

/**
 * Shortcut for [Function4.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, T4, R> Function4<T1, T2, T3, T4, R>.invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4) = apply(arg1, arg2, arg3, arg4)

/**
 * Shortcut for [Function5.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, T4, T5, R> Function5<T1, T2, T3, T4, T5, R>.invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5) = apply(arg1, arg2, arg3, arg4, arg5)

/**
 * Shortcut for [Function6.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, T4, T5, T6, R> Function6<T1, T2, T3, T4, T5, T6, R>.invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6) = apply(arg1, arg2, arg3, arg4, arg5, arg6)

/**
 * Shortcut for [Function7.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, T4, T5, T6, T7, R> Function7<T1, T2, T3, T4, T5, T6, T7, R>.invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6, arg7: T7) = apply(arg1, arg2, arg3, arg4, arg5, arg6, arg7)

/**
 * Shortcut for [Function8.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, T4, T5, T6, T7, T8, R> Function8<T1, T2, T3, T4, T5, T6, T7, T8, R>.invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6, arg7: T7, arg8: T8) = apply(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8)

/**
 * Shortcut for [Function9.apply].
 */
@JvmName("apply")
@Throws(Exception::class)
operator fun <T1, T2, T3, T4, T5, T6, T7, T8, T9, R> Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R>.invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6, arg7: T7, arg8: T8, arg9: T9) = apply(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9)

/**
 * Shortcut for [Callable.call].
 */
@JvmName("call")
@Throws(Exception::class)
operator fun <R> Callable<R>.invoke() = call()

/**
 * Shortcut for [Consumer.accept].
 */
@JvmName("accept")
@Throws(Exception::class)
operator fun <T> Consumer<T>.invoke(t: T) = accept(t)

/**
 * Shortcut for [BiConsumer.accept].
 */
@JvmName("accept")
@Throws(Exception::class)
operator fun <T1, T2> BiConsumer<T1, T2>.invoke(o1: T1, o2: T2) = accept(o1, o2)

/**
 * Shortcut for [LongConsumer.accept].
 */
@JvmName("accept")
@Throws(Exception::class)
operator fun LongConsumer.invoke(l: Long) = accept(l)

/**
 * Shortcut for [Action.run].
 */
@JvmName("run")
@Throws(Exception::class)
operator fun Action.invoke() = run()

/**
 * Shortcut for [Predicate.test].
 */
@Throws(Exception::class)
fun <T> test(predicate: Predicate<T>, item: T): Boolean = predicate.test(item)

/**
 * Shortcut for [BiPredicate.test].
 */
@Throws(Exception::class)
fun <T1, T2> test(predicate: BiPredicate<T1, T2>, t1: T1, t2: T2): Boolean = predicate.test(t1, t2)

/**
 * Shortcut for [BooleanSupplier.getAsBoolean].
 */
@Throws(Exception::class)
fun getAsBoolean(supplier: BooleanSupplier): Boolean = supplier.getAsBoolean()

/**
 * Shortcut for [IntFunction.apply].
 */
@Throws(Exception::class)
fun <T> apply(intFunction: IntFunction<T>, argument: Int): T = intFunction.apply(argument)
