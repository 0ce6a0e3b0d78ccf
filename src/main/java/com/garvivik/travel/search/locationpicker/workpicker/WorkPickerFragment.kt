/*
 * Shows the list of buildings and lets the user pick one as their work location, passing the
 * choice to an injected presenter. The presenter is injected and attached in onAttach, given the
 * saved state in onCreate, started and stopped with onStart and onStop, and detached in onDestroy.
 * The view callbacks fill the adapter with buildings through onBuildingsUpdated, and onFinish
 * closes the hosting activity with RESULT_OK. A loading stream shows or hides the progress bar
 * while the fragment is started. A shortcut argument picks which analytics event is logged.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.melsanor.apputils.recyclerview.RecyclerViewItemClickListener
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.search.locationpicker.workpicker.WorkPickerAdapter.ListItem.BuildingItem
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Choose your work location as a [Building]
 */
class WorkPickerFragment : BaseFragment(), WorkPickerView {
    private val toolbar: Toolbar by findView(R.id.toolbar)
    private val buildingsList: RecyclerView by findView(R.id.recycler_view)
    private val progressBar: ContentLoadingProgressBar by findView(R.id.progress_bar)

    @Inject
    lateinit var presenter: WorkPickerPresenter

    /**
     * Set only in onViewCreated, so onBuildingsUpdated must not arrive before the view exists or
     * this lateinit access throws.
     */
    private lateinit var adapter: WorkPickerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before presenter.attach, because presenter is lateinit and reading
        // it earlier throws UninitializedPropertyAccessException.
        DaggerWorkPickerComponent.builder().appComponent(ScaniaTravelApplication.appComponent)
                .build().inject(this)
        presenter.attach(this)
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation savedInstanceState is null, and that null is passed on as is.
        presenter.restoreState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_work_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(toolbar)
        // The fragment is attached by the time the view is created, so context is not null here.
        buildingsList.adapter = WorkPickerAdapter(context!!).also {
            adapter = it
            it.setItemClickListener(object : RecyclerViewItemClickListener<ViewHolder> {
                override fun onItemClicked(holder: ViewHolder) {
                    // The clicked position indexes the adapter's current state. Only BuildingItem
                    // entries act; any other list item type is ignored.
                    val item = adapter.state.get(holder.adapterPosition)
                    if (item is BuildingItem) {
                        // The analytics event is logged before the presenter stores the choice.
                        logWorkLocationSet(item.building)
                        presenter.setWorkBuilding(item.building)
                    }
                }

            })
        }
        buildingsList.layoutManager = LinearLayoutManager(context)
    }

    private fun logWorkLocationSet(building: Building) {
        // A comparison with true treats both null arguments and a missing key as false, so the
        // regular event is logged unless the flag was set.
        if (arguments?.getBoolean(ARG_STARTED_FROM_SHORTCUT) == true) {
            Analytics.logSearchSheetWorkLocationSet(building)
        } else {
            Analytics.logWorkLocationSet(building)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
        // Each onStart makes a new subscription, which is handed to addDisposable from
        // BaseFragment.
        presenter.isLoading()
                .subscribe(Consumer { isLoading -> if (isLoading) progressBar.show() else progressBar.hide() }, ErrorUtils::onRxError)
                .apply { addDisposable(this) }
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onBuildingsUpdated(buildings: List<Building>) {
        adapter.setItems(buildings)
    }

    override fun onFinish() {
        // If the fragment has no activity, nothing happens and no result is set.
        lifecycleActivity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val ARG_STARTED_FROM_SHORTCUT = "arg_started_from_shortcut"

        /**
         * The default of false makes plain callers log the regular work location event.
         */
        fun newInstance(startedFromShortcut: Boolean = false) = WorkPickerFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_STARTED_FROM_SHORTCUT, startedFromShortcut)
            }
        }
    }
}
