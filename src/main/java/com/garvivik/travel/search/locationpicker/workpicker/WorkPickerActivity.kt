/*
 * Hosts the work picker screen. createIntent stores a shortcut flag in the intent, and onCreate
 * reads it back to build a WorkPickerFragment with that flag and place it in the fragment
 * container.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

class WorkPickerActivity : BaseActivity() {

    companion object {
        private const val EXTRA_STARTED_FROM_SHORTCUT = "extra_started_from_shortcut"

        fun createIntent(context: Context, startedFromShortcut: Boolean = false): Intent {
            return Intent(context, WorkPickerActivity::class.java).putExtra(
                EXTRA_STARTED_FROM_SHORTCUT, startedFromShortcut
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {
            val startedFromShortcut = intent.getBooleanExtra(EXTRA_STARTED_FROM_SHORTCUT, false)
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    WorkPickerFragment.newInstance(startedFromShortcut)
                )
                .commitNow()
        }
    }
}
