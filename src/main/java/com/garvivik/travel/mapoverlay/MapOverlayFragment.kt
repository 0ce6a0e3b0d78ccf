/*
 * Hosts the controls drawn over the map and switches between three panels: a search sheet, a
 * point-of-interest sheet and a bus card. The presenter drives it through the MapOverlayView
 * callbacks, and each one that shows something shows one panel and hides the other two. User
 * dismissal by swipe, back press or the card's close button works the other way: it clears the
 * selection through presenter.hideSelection and restores the search sheet. Injection happens in
 * onAttach, before onCreate hands the presenter to the lifecycle manager and builds the location
 * delegate, which then receives resume, pause, result, permission and save-state events.
 */
package com.garvivik.travel.mapoverlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.location.LocationManagerHelperDelegate
import com.melsanor.apputils.location.LocationRequestFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.clicks
import com.garvivik.travel.R
import com.garvivik.travel.directions.SmoothBottomSheetBehavior
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.map.ScaniaLocationRequestFactory
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Route
import com.garvivik.travel.settings.SettingsActivity
import com.garvivik.travel.ui.DodgingBehavior
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils
import javax.inject.Inject
import kotlin.math.roundToInt

class MapOverlayFragment : BaseFragment(), MapOverlayView {

    @Inject lateinit var presenter: MapOverlayPresenter
    @Inject lateinit var preferences: ScaniaTravelPreferences
    /**
     * Created in onCreate, so no lifecycle callback that uses it may run earlier.
     */
    private lateinit var locationManagerHelperDelegate: LocationManagerHelperDelegate

    private val poiBottomSheet by findView<ViewGroup>(R.id.poi_bottom_sheet)
    private val searchBottomSheet by findView<ViewGroup>(R.id.search_bottom_sheet)
    private val poiBottomSheetView by findView<PoiBottomSheetView>(R.id.poi_view)
    private val busCard by findView<BusCardView>(R.id.bus_card)

    private val myPositionButton by findView<View>(R.id.my_position_button)
    private val myPositionContainer by findView<View>(R.id.my_position_container)
    private val settingsButton by findView<View>(R.id.settings_button)

    private val poiSheetShadow by findView<View>(R.id.poi_shadow)
    private val searchSheetShadow by findView<View>(R.id.search_sheet_shadow)

    /**
     * True after the fragment itself hid the POI sheet, so the sheet callback can tell its own
     * hides from user swipes.
     */
    private var poiSheetHidden = false
    /**
     * Starts false, so the showSearchSheet call in onViewCreated changes nothing and the search
     * sheet keeps the state its behavior starts in.
     */
    private var searchSheetHidden = false

    private lateinit var poiBottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var searchBottomSheetBehavior: SmoothBottomSheetBehavior<View>

    /**
     * Built on first access, which is the delegate constructor in onCreate; by then the fragment
     * is attached, so context!! inside succeeds.
     */
    private val locationDelegateCallback by lazy {
        object : LocationManagerHelperDelegate.DelegateCallback {
            /**
             * These codes let the delegate recognise its own results among those the fragment
             * forwards unfiltered.
             */
            override val locationPermissionRequestCode = 4711
            override val playServicesRequestCode = 4712
            override val locationSettingsRequestCode = 4713
            override val locationRequestFactory: LocationRequestFactory =
                ScaniaLocationRequestFactory(context!!)

            override val fragment: Fragment
                get() = this@MapOverlayFragment

            override val activity: Activity
                get() = lifecycleActivity!!

            /**
             * The overlay reacts to neither readiness nor location updates; it uses the delegate
             * only to show and resolve location problems.
             */
            override fun shouldFixProblemsAutomatically() = false
            override fun onLocationServiceReady() = Unit
            override fun onLocationChanged(location: Location) = Unit
            override fun showLocationErrorWithAction(@Suppress("UNUSED_PARAMETER") errorCode: Int) {
                // Kept so hideLocationErrorWithAction can dismiss it; being indefinite, it stays
                // up until then. Its action asks the delegate to resolve the problem.
                locationErrorSnackbar = Snackbar
                    .make(view!!, R.string.map_LocationPermissionSnackBar_title, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.map_locationErrorSnackBar_action) { locationManagerHelperDelegate.resolveProblems() }
                    .also { it.show() }
            }

            override fun hideLocationErrorWithAction() {
                locationErrorSnackbar?.dismiss()
                locationErrorSnackbar = null
            }
        }
    }
    private var locationErrorSnackbar: Snackbar? = null


    override fun onBackPressed(): Boolean {
        // Back is consumed while the POI sheet is visible, clears the selection as a swipe does and
        // returns the user to the search sheet. Otherwise it falls through to the base handling.
        return if (poiBottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            // Clears the selection first, then hidePoiSheet sets poiSheetHidden before
            // STATE_HIDDEN, so the sheet callback does not repeat these steps.
            presenter.hideSelection()
            hidePoiSheet()
            showSearchSheet()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreate, which reads presenter; the component is built on the
        // application-wide component.
        DaggerMapOverlayComponent.builder()
            .appComponent(ScaniaTravelApplication.appComponent)
            .build()
            .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on the injection done in onAttach; the presenter's state is stored under this
        // key.
        manageLifecycleOf(presenter, this, "com.melsanor.apputils.PRESENTER_STATE")
        // Passing savedInstanceState lets the delegate read back what it wrote in
        // onSaveInstanceState.
        locationManagerHelperDelegate = LocationManagerHelperDelegate(locationDelegateCallback, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_map_overlay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        searchBottomSheetBehavior = SmoothBottomSheetBehavior.from(searchBottomSheet).apply {
            // The peek is 40% of the screen height: on a display 2000 px tall it is 800 px.
            peekHeight = (resources.displayMetrics.heightPixels * 0.4).roundToInt()
            // 86 dp converted to pixels; with no context the height falls back to 0.
            collapsedHeight = context?.resources?.dp2pxSize(86.0f) ?: 0
        }

        @Suppress("UNCHECKED_CAST")
        val dodgingBehavior = (myPositionContainer.layoutParams as CoordinatorLayout.LayoutParams)
            .behavior as DodgingBehavior<View>
        // Offsets the my-position container by the same peek height. The cast assumes the layout
        // gives the container a DodgingBehavior; any other behavior throws ClassCastException.
        dodgingBehavior.setOffset(searchBottomSheetBehavior.peekHeight)

        poiBottomSheetBehavior = BottomSheetBehavior.from(poiBottomSheet)
        // hidePoiSheet sets STATE_HIDDEN, which the behavior accepts only when the sheet is
        // hideable.
        poiBottomSheetBehavior.isHideable = true
        poiBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only a hide the fragment did not request, such as a swipe, clears the selection;
                // hidePoiSheet sets poiSheetHidden beforehand, so its own STATE_HIDDEN is skipped
                // here.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && !poiSheetHidden) {
                    presenter.hideSelection()
                    hidePoiSheet()
                    showSearchSheet()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })

        // The overlay starts with the POI sheet hidden.
        hidePoiSheet()
        showSearchSheet()

        myPositionButton.setOnClickListener { presenter.showMyPosition() }
        settingsButton.setOnClickListener {
            startActivity(SettingsActivity.createIntent(context!!))
        }
        // A long press on the same button opens engineering settings instead.
        settingsButton.setOnLongClickListener(EngineeringSettingsLongClickListener(this))

        // Returning the insets unchanged means neither sheet applies window insets to itself.
        poiBottomSheet.setOnApplyWindowInsetsListener { _, insets -> insets }
        searchBottomSheet.setOnApplyWindowInsetsListener { _, insets -> insets }
    }

    override fun onStart() {
        super.onStart()

        // Subscribed on each onStart and passed to addDisposable. Closing the card hides it,
        // restores search, then clears the selection in the presenter; stream errors go to
        // ErrorUtils.
        busCard.closeButton.clicks()
            .subscribe({
                hideBusCard()
                showSearchSheet()
                presenter.hideSelection()
            }, {
                ErrorUtils.onRxError(it)
            })
            .also { addDisposable(it) }
    }


    override fun onResume() {
        super.onResume()
        locationManagerHelperDelegate.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on for every request code; the codes set in the callback above mark the
        // delegate's own requests.
        locationManagerHelperDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationManagerHelperDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()
        locationManagerHelperDelegate.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        locationManagerHelperDelegate.onSaveInstanceState(outState)
    }

    override fun onShowBusStop(busStop: BusStop) {
        poiBottomSheetView.show(busStop)
        showPoiSheet()
        hideSearchSheet()
        hideBusCard()
    }

    override fun onShowBuilding(building: Building) {
        poiBottomSheetView.show(building)
        showPoiSheet()
        hideSearchSheet()
        hideBusCard()
    }

    /**
     * Updates only the departure list in the POI sheet and leaves panel visibility as it is.
     */
    override fun onShowDepartures(departures: List<Departure>) {
        poiBottomSheetView.setDepartures(departures)
    }

    /**
     * Presenter-driven removal, so it does not call hideSelection back.
     */
    override fun onSelectionRemoved() {
        hidePoiSheet()
        hideBusCard()
        showSearchSheet()
    }

    /**
     * Hides both sheets, so the bus card is the only panel shown.
     */
    override fun onVehicleSelected(tripHeadSign: String, route: Route) {
        hideSearchSheet()
        hidePoiSheet()
        showBusCard(tripHeadSign, route)
    }

    override fun onShowEBikeStation(station: EBikeStation, isLoading: Boolean) {
        poiBottomSheetView.show(station, isLoading)
        showPoiSheet()
        hideSearchSheet()
        hideBusCard()
    }

    private fun showBusCard(tripHeadSign: String, route: Route) {
        // Ending running transitions first makes the new slide start from the end state of the
        // previous one. The fragment's view must be the ViewGroup inflated in onCreateView.
        TransitionManager.endTransitions(view as ViewGroup)
        TransitionManager.beginDelayedTransition(view as ViewGroup, Slide())
        busCard.show(tripHeadSign, route)
    }

    private fun hideBusCard() {
        TransitionManager.endTransitions(view as ViewGroup)
        TransitionManager.beginDelayedTransition(view as ViewGroup, Slide())
        busCard.hide()
    }

    private fun hidePoiSheet() {
        // Set before the state change so the sheet callback sees the hide as requested.
        poiSheetHidden = true
        poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        poiSheetShadow.visibility = View.GONE
    }

    private fun showPoiSheet() {
        poiSheetHidden = false
        // Collapsed shows the sheet at its peek height.
        poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        poiSheetShadow.visibility = View.VISIBLE
    }

    private fun showSearchSheet() {
        // The guard makes repeated calls no-ops, so the sheet state is not reset while already
        // shown.
        if (searchSheetHidden) {
            searchSheetHidden = false
            searchBottomSheetBehavior.state = SmoothBottomSheetBehavior.State.PEEK
            searchSheetShadow.visibility = View.VISIBLE
            myPositionButton.visibility = View.VISIBLE
        }
    }

    private fun hideSearchSheet() {
        if (!searchSheetHidden) {
            searchSheetHidden = true
            searchBottomSheetBehavior.state = SmoothBottomSheetBehavior.State.HIDDEN
            searchSheetShadow.visibility = View.GONE
            // The my-position button is shown and hidden together with the search sheet.
            myPositionButton.visibility = View.GONE
        }
    }
}
