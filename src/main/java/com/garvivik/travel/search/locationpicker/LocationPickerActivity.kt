/*
 * Hosts the location picker fragment: callers build the launch intent with createIntent, and
 * onCreate reads the picker mode and the optional filter back from its extras to create the
 * fragment.
 */
package com.garvivik.travel.search.locationpicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvivik.travel.R
import com.garvivik.travel.util.BaseActivity

class LocationPickerActivity  : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing fragment and replacing it would drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container, LocationPickerFragment.newInstance(
                        mode = intent.getSerializableExtra(EXTRA_MODE) as PickerMode,
                        filter = intent.getSerializableExtra(EXTRA_FILTER) as Filter?
                    )
                )
                .commitNow()
        }
    }

    companion object {
        const val EXTRA_MODE = "extra_mode"
        const val EXTRA_FILTER = "extra_filter"

        const val RESULT_SEARCH_ITEM = "result_search_item"
        const val RESULT_PICKER_MODE = "result_picker_mode"

        /**
         * Both values travel as Serializable extras; onCreate casts the mode to a non-null
         * PickerMode, so every launch must supply one.
         */
        fun createIntent(context: Context, mode: PickerMode, filter: Filter?): Intent {
            return Intent(context, LocationPickerActivity::class.java).apply {
                putExtra(EXTRA_MODE, mode)
                putExtra(EXTRA_FILTER, filter)
            }
        }
    }
}
