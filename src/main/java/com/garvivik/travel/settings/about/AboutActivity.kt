/*
 * Shows AboutFragment in the shared fragment container, and adds it only when there is no saved
 * state.
 */
package com.garvivik.travel.settings.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

/**
 * The fragment's toolbar up arrow goes to the parent the manifest names.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns. When there is saved state,
            // the fragment manager restores the fragment it had instead.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, AboutFragment.newInstance())
                    .commitNow()
        }
    }

    companion object {
        /**
         * An explicit intent with no extras, since nothing here reads any.
         */
        fun createIntent(context: Context) = Intent(context, AboutActivity::class.java)
    }
}
