/*
 * Runs the route search screen as the view half of a presenter. In onAttach it builds its Dagger
 * graph from the SearchOptions argument and attaches to the presenter, and it detaches in
 * onDestroy. The presenter is started in onResume and stopped in onPause. Clicks on origin,
 * destination, swap and travel time are forwarded to the presenter or open a picker. Picker
 * results come back through onActivityResult and are written into the presenter, which calls the
 * SearchView methods to update the labels and the route list. Tapping a route row opens its
 * directions.
 */
package com.garvivik.travel.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.melsanor.apputils.recyclerview.RecyclerViewItemClickListener
import com.garvivik.travel.R
import com.garvivik.travel.directions.DirectionsActivity
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.search.locationpicker.Filter
import com.garvivik.travel.search.locationpicker.LocationPickerActivity
import com.garvivik.travel.search.locationpicker.PickerMode
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.search.locationpicker.workpicker.WorkPickerActivity
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.contextualFormat
import io.reactivex.functions.Consumer
import javax.inject.Inject

private const val ARG_SEARCH_OPTIONS = "ARG_SEARCH_OPTIONS"

/**
 * Request codes let onActivityResult tell the location picker and the work picker apart, so the
 * two must differ.
 */
private const val LOCATION_PICKER_REQUEST_CODE = 1042

private const val WORK_PICKER_REQUEST_CODE = 1043

/**
 * Route search: origin, destination and travel time, and the routes found between them.
 */
class SearchFragment : BaseFragment(), SearchView {

    /**
     * Set by inject in onAttach; reading it before then throws.
     */
    @Inject lateinit var presenter: SearchPresenter

    private val toolbar: Toolbar by findView(R.id.toolbar)
    private val originView: TextView by findView(R.id.origin)
    private val destinationView: TextView by findView(R.id.destination)
    private val swapButton: View by findView(R.id.swap_button)
    private val travelTimeView: TextView by findView(R.id.travel_time)
    private val routeList: RecyclerView by findView(R.id.recycler_view)
    private val progressBar: ContentLoadingProgressBar by findView(R.id.progress_bar)

    /**
     * Created in onViewCreated. onSearchResult uses it, and the presenter is only started in
     * onResume, which comes after the view exists.
     */
    private lateinit var adapter: SearchAdapter

    companion object {
        /**
         * The options may be null. putParcelable stores the null, and onAttach reads it back
         * unchanged for SearchModule.
         */
        fun newInstance(searchOptions: SearchOptions?) = SearchFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_SEARCH_OPTIONS, searchOptions)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection comes before presenter.attach so that the presenter exists. The graph is
        // rebuilt on each attach from the arguments Bundle, which outlives fragment recreation.
        DaggerSearchComponent.builder()
                .appComponent(ScaniaTravelApplication.appComponent)
                .searchModule(SearchModule(arguments?.getParcelable(ARG_SEARCH_OPTIONS)))
                .build()
                .inject(this)
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(toolbar)
        toolbar.setNavigationOnClickListener { lifecycleActivity?.onBackPressed() }

        originView.setOnClickListener { onShowLocationPicker(PickerMode.ORIGIN) }
        destinationView.setOnClickListener { onShowLocationPicker(PickerMode.DESTINATION) }
        swapButton.setOnClickListener { presenter.swapRoute() }
        travelTimeView.setOnClickListener {
            Analytics.logTravelTimePicker()
            TravelTimePicker(it.context).show(presenter.travelTime) { travelTime -> presenter.updateTravelTime(travelTime) }
        }

        // The click handler looks up the row in the adapter's state by the holder's position and
        // reacts only to route rows. Header and empty-state taps do nothing.
        routeList.adapter = SearchAdapter(context!!).also {
            adapter = it
            it.setItemClickListener(RecyclerViewItemClickListener { vh ->
                val item = it.state[vh.adapterPosition]
                if (item is SearchAdapter.ListItem.RouteItem) {
                    startActivity(DirectionsActivity.createIntent(it.context, item.originalItem))
                }
            })
        }
        routeList.layoutManager = LinearLayoutManager(context)
    }

    override fun onStart() {
        super.onStart()
        // The loading flag shows or hides the progress bar, and stream errors go to ErrorUtils.
        // The subscription is registered with addDisposable.
        presenter.isLoading()
                .subscribe(Consumer {
                    if (it) progressBar.show()
                    else progressBar.hide()
                }, ErrorUtils::onRxError)
                .also(::addDisposable)
    }

    /**
     * The presenter runs while resumed, so a picker's result has reached it before it decides what
     * to search or which picker to open next.
     */
    override fun onResume() {
        super.onResume()
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        presenter.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A canceled or data-less result goes to onLocationPickerCanceled. Otherwise the
            // picked item, which may be null, is stored as origin or destination according to the
            // picker mode returned in the result.
            LOCATION_PICKER_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null) {
                val item: SearchItem? = data.getParcelableExtra(LocationPickerActivity.RESULT_SEARCH_ITEM)
                when (data.getSerializableExtra(LocationPickerActivity.RESULT_PICKER_MODE) as PickerMode) {
                    PickerMode.ORIGIN -> presenter.origin = item
                    PickerMode.DESTINATION -> presenter.destination = item
                }
            } else {
                presenter.onLocationPickerCanceled()
            }
            // Only a successful work pick is reported; a canceled result is ignored.
            WORK_PICKER_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                presenter.onWorkPicked()
            }
        }
    }

    /**
     * Also called by the presenter through SearchView with an optional filter. The click listeners
     * pass no filter.
     */
    override fun onShowLocationPicker(pickerMode: PickerMode, filter: Filter?) {
        startActivityForResult(LocationPickerActivity.createIntent(context!!, pickerMode, filter), LOCATION_PICKER_REQUEST_CODE)
    }

    override fun onShowWorkPicker() {
        startActivityForResult(WorkPickerActivity.createIntent(context!!), WORK_PICKER_REQUEST_CODE)
    }

    /**
     * A null origin or location name sets null text, which clears the label.
     */
    override fun onOriginChanged(origin: SearchItem?) {
        originView.text = origin?.locationName?.getString(context!!)
    }

    override fun onDestinationChanged(destination: SearchItem?) {
        destinationView.text = destination?.locationName?.getString(context!!)
    }

    /**
     * The exhaustive when picks the depart or arrive label, and contextualFormat fills in the
     * time.
     */
    override fun onTimePicked(travelTime: TravelTime) {
        travelTimeView.text = getString(
                when (travelTime.mode) {
                    TravelTimeMode.DepartAt -> R.string.search_travelTimeDepartAt_label
                    TravelTimeMode.ArriveBy -> R.string.search_travelTimeArriveBy_label
                },
                travelTime.time.contextualFormat(context!!)
        )
    }

    override fun onSearchResult(result: RouteResult) {
        adapter.setRoute(result)
    }

    /**
     * Finishes the hosting activity, closing the search screen. Nothing happens if the fragment
     * has no activity.
     */
    override fun onNavigateUp() {
        lifecycleActivity?.finish()
    }
}
