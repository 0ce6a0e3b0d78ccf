/*
 * Hosts a DirectionsFragment for a Directions object passed in through the launching intent.
 * Callers build that intent with createIntent, which stores the object under a private key that
 * onCreate reads back.
 */
package com.garvivik.travel.directions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Directions

private const val KEY_DIRECTIONS = "DirectionsActivity-extra-directions"

class DirectionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        // Lets the layout draw behind the status bar while keeping insets stable.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            // The !! throws if the extra is absent, so the activity must be started through
            // createIntent.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    DirectionsFragment.newInstance(intent?.getParcelableExtra<Directions>(KEY_DIRECTIONS)!!)
                )
                .commitNow()
        }
    }

    companion object {
        fun createIntent(context: Context, directions: Directions): Intent =
            Intent(context, DirectionsActivity::class.java)
                .putExtra(KEY_DIRECTIONS, directions)
    }
}
