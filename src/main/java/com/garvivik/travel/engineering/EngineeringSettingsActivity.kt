/*
 * Hosts EngineeringSettingsFragment alone in a fragment container, and createIntent gives other
 * screens the intent that opens it.
 */
package com.garvivik.travel.engineering

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

class EngineeringSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // here too would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, EngineeringSettingsFragment())
                    .commitNow()
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, EngineeringSettingsActivity::class.java)
    }
}
