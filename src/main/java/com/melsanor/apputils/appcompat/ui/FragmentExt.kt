/*
 * Gives fragments delegates that look up views by id, plus back-press and back-stack handling that
 * walks nested fragment managers. findView returns a delegate that needs the fragment's view at
 * access time. With a cache, the found view is stored as a tag on the root view and the delegate
 * registers itself so the tag can be reset. Without a cache, each access searches again. The two
 * FragmentManager functions try child managers depth-first before acting on the current level.
 */
package com.melsanor.apputils.appcompat.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.concurrent.isOnMainThread
import com.melsanor.apputils.common.ui.formatResourceId
import kotlin.reflect.KProperty

/**
 * The default makes a new FragmentViewCache for each delegate; passing null picks the uncached
 * branch below.
 */
fun <T : View> Fragment.findView(id: Int, viewCache: ViewCache? = FragmentViewCache(this)): FindViewProperty<T> =
	if (viewCache != null) {
		object : FindViewProperty<T> {
			override fun getValue(thisRef: Any, property: KProperty<*>): T {
				if (!isOnMainThread()) {
					ThreadUtils.implementation.logWrongThreadError("You should only access view's on the main thread")
				}
				val view = this@findView.view ?: throw IllegalStateException("Fragment has no view")
				// The found view is kept as a tag on the fragment's root view
				var thisView = view.getTag(id) as View?
				if (thisView == null) {
					thisView = view.findViewById(id)
					if (thisView != null) {
						// Registration happens only after a successful lookup, so failed lookups
						// leave the cache untouched.
						viewCache.addProperty(this)
						view.setTag(id, thisView)
					} else {
						throw IllegalArgumentException("View with ${this@findView.resources.formatResourceId(id)} not found in fragment ${this@findView}")
					}
				}
				@Suppress("UNCHECKED_CAST")
				return thisView as T
			}

			/**
			 * Resetting the tag makes the next getValue search again; nothing happens if the
			 * fragment has no view.
			 */
			override fun clear() {
				this@findView.view?.setTag(id, null)
			}
		}
	} else {
		object : FindViewProperty<T> {
			override fun getValue(thisRef: Any, property: KProperty<*>): T {
				if (!isOnMainThread()) {
					ThreadUtils.implementation.logWrongThreadError("You should only access view's on the main thread")
				}
				val view = this@findView.view ?: throw IllegalStateException("Fragment has no view")
				// Every access repeats findViewById, so nothing needs clearing.
				return view.findViewById(id) ?: throw IllegalArgumentException("View with ${this@findView.resources.formatResourceId(id)} not found in fragment ${this@findView}")
			}

			override fun clear() {
			}
		}
	}

/**
 * Tries to dispatch a back pressed event to each fragment in the current hierarchy.
 */
fun FragmentManager.dispatchBackPressed(recursive: Boolean = true): Boolean {
	for (fragment in fragments) {
		if (recursive) {
			// The nested call uses the default, so deeper levels are always searched recursively.
			if (fragment.childFragmentManager.dispatchBackPressed()) {
				return true
			}
		}

		// A fragment's own listener runs only if none of its descendants consumed the event.
		if (fragment is BackPressedListenerFragment && fragment.onBackPressed()) {
			return true
		}
	}

	return false
}

/**
 * Tries to pop the back stack from the current hierarchy.
 */
fun FragmentManager.popBackStackRecursive(): Boolean {
	for (fragment in fragments) {
		if (fragment.childFragmentManager.popBackStackRecursive()) {
			return true
		}
	}

	// Reached only when no descendant popped, so the deepest poppable stack wins.
	return popBackStackImmediate()
}
