/*
 * Groups view helpers: background tinting, compat window-inset dispatch and lazy child-view
 * delegates. Background tinting uses the support tint properties when the view has them and
 * otherwise replaces the background drawable. A [findView] delegate looks up its view on first
 * read. With a cache, the delegate keeps the found view and registers itself so that the cache's
 * clear can drop it. With a null cache, it searches on every read.
 */
@file:JvmName("ViewsCompat")

package com.melsanor.apputils.appcompat.ui

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View

import androidx.core.view.TintableBackgroundView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.concurrent.isOnMainThread
import com.melsanor.apputils.common.ui.formatResourceId

import kotlin.reflect.KProperty

/**
 * Wraps one color in a ColorStateList, so every view state gets the same tint.
 */
@JvmOverloads
fun View.tintBackground(
        tint: Int,
        tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
) = tintBackground(ColorStateList.valueOf(tint), tintMode)

@JvmOverloads
fun View.tintBackground(
        tint: ColorStateList?,
        tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
) {
    // Views implementing TintableBackgroundView keep their drawable and take the tint through
    // their support properties.
    if (this is TintableBackgroundView) {
        supportBackgroundTintList = tint
        supportBackgroundTintMode = tintMode
    } else {
        background = background.tint(tint, tintMode)
    }
}

fun View.dispatchApplyWindowInsets(
        windowInsets: WindowInsetsCompat
): WindowInsetsCompat = ViewCompat.dispatchApplyWindowInsets(this, windowInsets)

/**
 * Returns a [FindViewProperty] lazily looking up the view with the given [id].
 *
 * @param id The unique identifier of the view.
 * @param viewCache The cache to use for the created property. If null, the loaded view will not
 * be cached.
 */
fun <T : View> View.findView(
        id: Int,
        viewCache: ViewCache? = ViewCache.NoOp
): FindViewProperty<T> =
        if (viewCache != null) {
            object : FindViewProperty<T> {
                private var view: T? = null

                override fun clear() {
                    view = null
                }

                /**
                 * Reads off the main thread are only logged, not refused.
                 */
                override fun getValue(thisRef: Any, property: KProperty<*>): T {
                    if (!isOnMainThread()) ThreadUtils.implementation.logWrongThreadError("You should only access view's on the main thread")

                    // With the default NoOp cache, the view is still kept here, but addProperty
                    // does nothing, so no clear ever resets it.
                    return view ?: findViewById<T>(id).also {
                        // A missing id throws before anything is stored, so nothing null is cached
                        // or registered.
                        requireNotNull(it) {
                            "View with ${resources.formatResourceId(id)} not found in view ${this@findView}"
                        }
                        viewCache.addProperty(this)
                        view = it
                    }
                }
            }
        } else {
            object : FindViewProperty<T> {
                override fun clear() {
                }

                override fun getValue(thisRef: Any, property: KProperty<*>): T {
                    if (!isOnMainThread()) ThreadUtils.implementation.logWrongThreadError("You should only access view's on the main thread")

                    // Nothing is kept, so each read searches the hierarchy again.
                    return findViewById<T?>(id)
                            ?: throw IllegalArgumentException("View with ${resources.formatResourceId(id)} not found in view ${this@findView}")
                }
            }
        }
