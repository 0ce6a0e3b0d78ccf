/*
 * Shows NotificationSettingsFragment in the shared fragment container, and opens through the
 * intent from createIntent.
 */
package com.garvivik.travel.settings.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

/**
 * The fragment's toolbar up arrow goes to the parent the manifest names.
 */
class NotificationSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // Skipped on recreation, when the fragment manager has already restored the fragment.
        // commitNow makes the fragment present before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, NotificationSettingsFragment.newInstance())
                    .commitNow()
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras; the activity reads none.
         */
        fun createIntent(context: Context) = Intent(context, NotificationSettingsActivity::class.java)
    }
}
