/*
 * Shows SettingsFragment in the shared fragment container layout. Other screens open it through
 * createIntent.
 */
package com.garvivik.travel.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, SettingsFragment())
                    .commitNow()
        }
    }

    companion object {
        /**
         * An explicit intent with no extras; the activity reads none.
         */
        fun createIntent(context: Context) = Intent(context, SettingsActivity::class.java)
    }
}
