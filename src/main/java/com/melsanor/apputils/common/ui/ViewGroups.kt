@file:JvmName("ViewGroups")

package com.melsanor.apputils.common.ui

import android.animation.LayoutTransition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.forEach
import kotlin.collections.AbstractMutableList

/**
 * Exposes all children of this [ViewGroup] as a mutable [List].
 */
fun ViewGroup.getChildren(): MutableList<View> = object : AbstractMutableList<View>(), MutableList<View> {
        // A live view over the ViewGroup: every read and write goes straight to its children,
        // nothing is cached.
        override val size: Int get() = childCount
        override fun add(index: Int, element: View) = addView(element, index)
        override fun get(index: Int): View = getChildAt(index)
        // Fetched before removal so the removed child can be returned.
        override fun removeAt(index: Int): View = get(index).also {
            removeViewAt(index)
        }

        override fun set(index: Int, element: View): View {
            // getChildAt returns null out of range instead of throwing, hence the explicit check.
            return (getChildAt(index) ?: throw IndexOutOfBoundsException("$index > $size"))
                    .also {
                        // Replacement is remove-then-insert at the same index; the old child is
                        // returned.
                        removeAt(index)
                        add(index, element)
                    }
        }
    }

/**
 * Enables layout transitions on this [ViewGroup] and all recursive
 * child [ViewGroup]s with a copy of provided [transition] or the default
 * [LayoutAnimator][android.animation.LayoutTransition] when absent.
 */
@JvmOverloads
fun ViewGroup.enableLayoutTransitions(transition: LayoutTransition? = null) {
    // The default enables all five types, including CHANGING, which LayoutTransition leaves
    // disabled.
    val realTransition = transition ?: LayoutTransition().apply {
        enableTransitionType(LayoutTransition.APPEARING)
        enableTransitionType(LayoutTransition.DISAPPEARING)
        enableTransitionType(LayoutTransition.CHANGE_APPEARING)
        enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        enableTransitionType(LayoutTransition.CHANGING)
    }

    layoutTransition = realTransition

    forEach {
        if (it is ViewGroup) {
            // Each nested ViewGroup gets its own copy rather than sharing this instance.
            it.enableLayoutTransitions(realTransition.copy())
        }
    }
}

/**
 * Inflates xml identified by [id] and appends it to this [ViewGroup] when [attachToRoot] is set.
 */
fun ViewGroup.inflate(@LayoutRes id: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(id, this, false).also {
            // Inflated with this as parent for layout params but never auto-attached, so the
            // inflated view itself is always returned.
            if (attachToRoot) addView(it)
        }

/**
 * Applies [lambda] to each immediate child.
 */
@Deprecated("Use .forEach", ReplaceWith("forEach(lambda)", "androidx.core.view.forEach"))
fun ViewGroup.forEachChild(lambda: (View) -> Unit) {
    (0 until childCount).forEach {
        lambda(getChildAt(it))
    }
}
