/*
 * Hosts a single PoiDetailsFragment for the Poi passed in its launch intent. Callers build the
 * intent with createIntent, which stores the Poi as a parcelable extra; onCreate reads it back,
 * draws content behind the status bar and places the fragment in the container layout.
 */
package com.garvivik.travel.poidetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.util.ExtraDelegate

class PoiDetailsActivity : AppCompatActivity() {

    companion object {

        /**
         * Create an intent that opens [PoiDetailsActivity]
         */
        fun createIntent(context: Context, poi: Poi): Intent {
            return Intent(context, PoiDetailsActivity::class.java).also { intent ->
                intent.poi = poi
            }
        }

        private var Intent.poi by ExtraDelegate.Parcelable<Poi>("PoiDetailsActivity-extra-poi")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        // Move content to under the status bar
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PoiDetailsFragment.newInstance(intent.poi))
                .commitNow()
        }
    }

}
