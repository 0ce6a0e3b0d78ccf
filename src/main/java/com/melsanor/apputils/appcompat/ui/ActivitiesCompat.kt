/*
 * Provides a delegate that finds a view in an activity by id when the property is first read. With
 * a non-null cache, the first successful lookup is stored in the delegate and the delegate
 * registers itself with the cache through addProperty; clear() drops the stored view so the next
 * read looks it up again. With a null cache, every read calls findViewById. A read off the main
 * thread only logs an error and still continues, and a missing id throws IllegalArgumentException.
 */
@file:JvmName("ActivitiesCompat")

package com.melsanor.apputils.appcompat.ui

import android.app.Activity
import android.view.View
import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.concurrent.isOnMainThread
import com.melsanor.apputils.common.ui.formatResourceId
import kotlin.reflect.KProperty

/**
 * The default is ViewCache.NoOp, so the storing delegate is chosen unless the caller passes null
 * explicitly.
 */
fun <T : View> Activity.findView(id: Int, viewCache: ViewCache? = ViewCache.NoOp): FindViewProperty<T> {
    return if (viewCache != null) object : FindViewProperty<T> {
        private var view: T? = null

        override fun clear() {
            view = null
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            if (!isOnMainThread()) {
                ThreadUtils.implementation.logWrongThreadError("You should only access view's on the main thread")
            }
            // Once a view is stored, it is returned without checking whether the activity's
            // hierarchy has changed.
            view?.let { return it }
            val view = findViewById<T>(id)
                ?: throw IllegalArgumentException("View with ${resources.formatResourceId(id)} not found in activity ${this@findView}")
            // addProperty runs only on a lookup that finds a view; later reads return early above,
            // so each fill registers the delegate once.
            viewCache.addProperty(this)
            this.view = view
            return view
        }
    } else object : FindViewProperty<T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            if (!isOnMainThread()) {
                ThreadUtils.implementation.logWrongThreadError("You should only access view's on the main thread")
            }
            // Nothing is stored here, so clear() below has nothing to reset.
            return findViewById(id)
                ?: throw IllegalArgumentException("View with ${resources.formatResourceId(id)} not found in activity ${this@findView}")
        }

        override fun clear() {
        }
    }
}
