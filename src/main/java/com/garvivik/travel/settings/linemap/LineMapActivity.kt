/*
 * Hosts LineMapFragment in the shared fragment container layout.
 */
package com.garvivik.travel.settings.linemap

import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

/**
 * The fragment's toolbar up arrow goes to the parent the manifest names.
 */
class LineMapActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // With saved state, the restored fragment is kept; a second replace would discard it.
        // commitNow attaches it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, LineMapFragment.newInstance())
                    .commitNow()
        }
    }
}
