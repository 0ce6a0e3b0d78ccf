/*
 * Shows the details of one Poi in a collapsing toolbar and a RecyclerView list, and offers menu
 * actions that open route search from or to it. The Poi travels in the fragment arguments.
 * onAttach feeds it into a PoiDetailsComponent to inject the presenter, onCreate hands the
 * presenter to manageLifecycleOf, and onViewCreated builds the adapter from the argument Poi.
 * Later, onDeparturesUpdated swaps fresh departures into the adapter's bus stop.
 */
package com.garvivik.travel.poidetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.search.SearchActivity
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.BundleDelegate
import javax.inject.Inject

private const val KEY_POI = "PoiDetailsFragment-arg-poi"

class PoiDetailsFragment : BaseFragment(), PoiDetailsView {

    companion object {

        /**
         * Logs the view to Analytics on every call, then stores the Poi in a fresh arguments
         * bundle.
         */
        fun newInstance(poi: Poi): PoiDetailsFragment {
            Analytics.logPoiDetailsViewed(poi)
            return PoiDetailsFragment().apply {
                arguments = Bundle().apply { this.poi = poi }
            }
        }

        private var Bundle.poi by BundleDelegate.Parcelable<Poi>("PoiDetailsFragment-arg-poi")

    }

    private val toolbar by findView<Toolbar>(R.id.toolbar)

    private val collapsingToolbarLayout by findView<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)

    private val recyclerView by findView<RecyclerView>(R.id.recycler_view)

    /**
     * Read from arguments on first access; a fragment created without newInstance has no
     * arguments, and the !! throws.
     */
    private val poi: Poi by lazy { arguments!!.poi }

    private lateinit var adapter: PoiDetailsAdapter

    @Inject
    lateinit var presenter: PoiDetailsPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach so the presenter is set before onCreate passes it on;
        // arguments are already attached here, so the lazy poi can be read.
        DaggerPoiDetailsComponent.builder()
            .appComponent(ScaniaTravelApplication.appComponent)
            .poiDetailsModule(PoiDetailsModule(poi))
            .build()
            .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        manageLifecycleOf(presenter, this, "com.melsanor.apputils.PRESENTER_STATE")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_poi_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(toolbar, showUpButton = true)
        lifecycleActivity!!.title = ""

        collapsingToolbarLayout.apply {
            setCollapsedTitleTypeface(ResourcesCompat.getFont(this@PoiDetailsFragment.context!!, R.font.scania_sans_bold))
            setExpandedTitleTypeface(ResourcesCompat.getFont(this@PoiDetailsFragment.context!!, R.font.scania_sans_bold))
        }

        adapter = PoiDetailsAdapter(context!!)

        collapsingToolbarLayout.title = poi.name
        // A purely numeric name gets a prefix: the name 12 gives the title "Building 12"; other
        // names are shown as they are.
        if (poi is Building && poi.name?.toIntOrNull() != null) {
            collapsingToolbarLayout.title = "Building ${poi.name}"
        }

        // The first list comes from the argument Poi; later departure updates replace it.
        adapter.setPointOfInterest(poi)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@PoiDetailsFragment.context)
            adapter = this@PoiDetailsFragment.adapter
        }
    }

    override fun onDeparturesUpdated(departures: List<Departure>) {
        // Replaces only the departures of the bus stop the adapter holds. The cast requires that
        // Poi to be a BusStop, and the adapter must already exist, so an update may only arrive
        // after onViewCreated for a bus stop.
        adapter.setPointOfInterest((adapter.state.poi as BusStop).copy(departures = departures))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.poi_details, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no context, as when detached, nothing is started and the call falls through to
        // super.
        context?.run {
            when (item.itemId) {
                R.id.action_route_from -> {
                    // The Poi is the origin, and the destination is left null.
                    val from = SearchItem.ofPoi(arguments!!.poi)
                    context!!.startActivity(
                        SearchActivity.createIntent(
                            context!!,
                            SearchOptions.WithLocations(from, null)
                        )
                    )
                }
                R.id.action_route_to -> {
                    with(arguments!!.poi) {
                        // This mirrors the branch above: the Poi is the destination, and the
                        // origin is null.
                        val to = SearchItem.ofPoi(this)
                        startActivity(
                            SearchActivity.createIntent(
                                this@run,
                                SearchOptions.WithLocations(null, to)
                            )
                        )
                    }
                }
                else -> return super.onOptionsItemSelected(item)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
