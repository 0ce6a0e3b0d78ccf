/*
 * Hosts the route search screen. It inflates a fragment container and, on first creation only,
 * places a SearchFragment built from the optional SearchOptions extra that createIntent stores.
 */
package com.garvivik.travel.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.garvivik.travel.R
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.util.BaseActivity

private const val EXTRA_SEARCH_OPTIONS = "EXTRA_SEARCH_OPTIONS"

class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, SearchFragment.newInstance(intent.getParcelableExtra(EXTRA_SEARCH_OPTIONS)))
                    .commitNow()
        }
    }

    companion object {
        fun createIntent(context: Context, searchOptions: SearchOptions? = null): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            // The cast selects the Parcelable overload of putExtra. A null options value is stored
            // as a null extra and read back as null in onCreate.
            intent.putExtra(EXTRA_SEARCH_OPTIONS, searchOptions as Parcelable?)
            return intent
        }
    }
}
