@file:JvmName("Toolbars")

package com.melsanor.apputils.appcompat.ui

import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import android.view.MenuItem

import com.melsanor.apputils.common.ui.findActivityOrNull

/**
 * Inflates the given menu [resource][menuRes] and set up a menu callback to `Toolbar`.
 */
fun Toolbar.setupMenu(
        @MenuRes menuRes: Int,
        callback: (MenuItem) -> Boolean
) {
    this.inflateMenu(menuRes)
    this.setOnMenuItemClickListener { callback(it) }
}

/**
 * Inflates the given menu [resource][menuRes] and notify the [fragment] when the menu item is clicked.
 */
fun Toolbar.setupMenu(
        @MenuRes menuRes: Int,
        fragment: Fragment
) = this.setupMenu(menuRes, fragment::onOptionsItemSelected)

/**
 * Sets up a default behavior for the up indicator for the `Toolbar` if any: pops the back stack, navigates up or
 * finishes the activity, whichever applies first.
 */
fun Toolbar.handleUp() {
    // Only when no fragment back stack pops and navigate-up isn't handled does the activity
    // finish. A context with no activity does nothing.
    setNavigationOnClickListener {
        (context.findActivityOrNull() as AppCompatActivity?)
                ?.takeIf { activity ->
                    !activity.supportFragmentManager.popBackStackRecursive() &&
                            !activity.onSupportNavigateUp()
                }
                ?.supportFinishAfterTransition()
    }
}

/**
 * Sets up the `Toolbar` to use the back button to navigate back.
 */
fun Toolbar.handleUpAsBack() {
    // Does nothing when the context has no activity.
    setNavigationOnClickListener {
        // Call onBackPressed to have the back arrow button have the same behavior as the back button.
        context.findActivityOrNull()
                ?.onBackPressed()
    }
}
