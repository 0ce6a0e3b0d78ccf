package com.garvivik.travel.notifications

import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

/**
 * Opened by a tapped push; the fragment reads the push's extras from this activity's intent.
 */
class NotificationsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, NotificationsFragment.newInstance())
                    .commitNow()
        }
    }
}
