/*
 * Wraps one animator made by the companion factories. Each setter changes that same animator and
 * returns the builder. start starts the animator and hands it back, so the caller can cancel or
 * end it later.
 */
package com.melsanor.apputils.common.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.util.Property

/**
 * Sets up an [ObjectAnimator] in one chain that ends with [start], which returns the animator.
 */
class ObjectAnimatorBuilder private constructor(private val animator: ObjectAnimator) {

    /**
     * The animator rejects a negative duration with an exception.
     */
    fun setDuration(duration: Long): ObjectAnimatorBuilder = apply { animator.duration = duration }

    /**
     * With auto-cancel, starting this animator cancels a running one on the same target and
     * property.
     */
    fun setAutoCancel(autoCancel: Boolean): ObjectAnimatorBuilder = apply { animator.setAutoCancel(autoCancel) }

    /**
     * Listeners are added, not replaced.
     */
    fun addListener(listener: Animator.AnimatorListener): ObjectAnimatorBuilder = apply { animator.addListener(listener) }

    fun addUpdateListener(listener: ValueAnimator.AnimatorUpdateListener): ObjectAnimatorBuilder =
            apply { animator.addUpdateListener(listener) }

    fun start(): ObjectAnimator = animator.apply { start() }

    companion object {
        /**
         * Given a single value, ObjectAnimator animates from the property's current value, read
         * through its getter, to that value.
         */
        @JvmStatic
        fun ofFloat(target: Any, propertyName: String, vararg values: Float): ObjectAnimatorBuilder =
                ObjectAnimatorBuilder(ObjectAnimator.ofFloat(target, propertyName, *values))

        /**
         * Array<V> and vararg V both compile to an Object array, so this overload needs its own
         * JVM name to avoid a signature clash with the vararg form.
         */
        @JvmStatic
        @JvmName("ofObjectArray")
        fun <T, V> ofObject(target: T, property: Property<T, V>, evaluator: TypeEvaluator<V>, values: Array<V>): ObjectAnimatorBuilder =
                ObjectAnimatorBuilder(ObjectAnimator.ofObject(target, property, evaluator, *values))

        @JvmStatic
        fun <T, V> ofObject(target: T, property: Property<T, V>, evaluator: TypeEvaluator<V>, vararg values: V): ObjectAnimatorBuilder =
                ObjectAnimatorBuilder(ObjectAnimator.ofObject(target, property, evaluator, *values))
    }
}
