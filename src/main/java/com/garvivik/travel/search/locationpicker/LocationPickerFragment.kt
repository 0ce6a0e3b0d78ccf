/*
 * Shows searchable location suggestions for picking a trip origin or destination and returns the
 * chosen item to the hosting activity. In onAttach the fragment reads its mode and filter
 * arguments to build the injected component. From then on it passes typing, tab taps, star taps
 * and row clicks to the presenter, which calls back through the LocationPickerView methods to
 * refresh the list, tabs and progress bar or to finish with a result. The presenter is attached in
 * onAttach, started in onStart, stopped in onStop and detached in onDestroy. Each onStart
 * subscribes again to text changes and loading state and registers both with addDisposable.
 */
package com.garvivik.travel.search.locationpicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.appcompat.util.PermissionUtils
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.melsanor.apputils.common.ui.dp2pxOffset
import com.melsanor.apputils.common.ui.requestLayoutOrPost
import com.melsanor.apputils.recyclerview.RecyclerViewItemClickListener
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.layoutChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.locationpicker.workpicker.WorkPickerActivity
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

class LocationPickerFragment : BaseFragment(), LocationPickerView {

    /**
     * Injected from the ARG_MODE argument. It selects the search hint and is returned with the
     * result so the caller knows which end of the trip was picked.
     */
    @Inject lateinit var mode: PickerMode
    @Inject lateinit var presenter: LocationPickerPresenter
    private val filterTabs: ViewGroup by findView(R.id.filter_tabs)

    private val toolbar: Toolbar by findView(R.id.toolbar)
    private val searchInputView: EditText by findView(R.id.search_input)

    private lateinit var adapter: LocationPickerAdapter
    private val suggestionList: RecyclerView by findView(R.id.recycler_view)

    private val progressBar: ContentLoadingProgressBar by findView(R.id.progress_bar)

    private val recentsTab: View by findView(R.id.recents_tab)
    private val restaurantsTab: View by findView(R.id.restaurants_tab)
    private val meetingsTab: View by findView(R.id.meetings_tab)
    private val savedTab: View by findView(R.id.saved_tab)
    /**
     * onQuickFilterSelected compares each tab's tag with the lowercased Filter name, so each tab's
     * tag must be that exact text, for example "recents" for Filter.RECENTS.
     */
    private val tabList by lazy { listOf(recentsTab, restaurantsTab, meetingsTab, savedTab) }

    companion object {

        private const val ARG_MODE = "arg_mode"
        private const val ARG_FILTER = "arg_filter"

        /**
         * Both values go into the arguments because onAttach reads them back with a non-null
         * assertion. A fragment created without these arguments fails on attach. A null filter is
         * stored as-is and cast back to Filter?.
         */
        fun newInstance(mode: PickerMode, filter: Filter?) = LocationPickerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_MODE, mode)
                putSerializable(ARG_FILTER, filter)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before presenter.attach, and it happens in onAttach so the
        // presenter exists when onCreate calls restoreState.
        DaggerLocationPickerComponent.builder()
                .appComponent(ScaniaTravelApplication.appComponent)
                .locationPickerModule(LocationPickerModule(
                        arguments!!.getSerializable(ARG_MODE) as PickerMode,
                        arguments!!.getSerializable(ARG_FILTER) as Filter?
                ))
                .build()
                .inject(this)
        presenter.attach(this)
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null on first creation, so restoreState must accept a missing
        // bundle.
        presenter.restoreState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_location_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar(toolbar)
        toolbar.setNavigationOnClickListener { lifecycleActivity?.onBackPressed() }

        // The adapter is also kept in a field because onItemsUpdated writes to it. That lateinit
        // field is only set here, so the presenter must not push items before the view exists.
        suggestionList.setAdapter(LocationPickerAdapter(context!!).also {
            adapter = it
            it.setClickListener(R.id.star, RecyclerViewItemClickListener {
                vh ->
                val item = it.state[vh.adapterPosition]
                if (item is LocationPickerAdapter.ListItem.AbsSearchListItem) {
                    // The favourite state is looked up once and then toggled, so a starred item is
                    // removed and an unstarred one is added. saveableItem is asserted non-null for
                    // every search list item.
                    val saveableItem = item.item.saveableItem!!
                    presenter.isInFavorites(saveableItem)
                            .subscribe({
                                if (it) presenter.removeFromFavorites(saveableItem)
                                else presenter.addToFavorites(saveableItem)
                            }, ErrorUtils::onRxError)
                }
            })
            it.setClickListener(R.id.more, RecyclerViewItemClickListener {
                vh ->
                val item = it.state[vh.adapterPosition]
                if (item is LocationPickerAdapter.ListItem.AbsSearchListItem && item.item is SearchItem.WorkItem) {
                    // The popup is anchored to the row's own "more" view. Whichever menu entry is
                    // chosen, it opens the work picker.
                    val popup = PopupMenu(it.context, vh.itemView.findViewById(R.id.more))
                    popup.setOnMenuItemClickListener { _ ->
                        startActivity(WorkPickerActivity.createIntent(it.context))
                        true
                    }
                    popup.inflate(R.menu.edit_work)
                    popup.show()
                }
            })
            it.setClickListener(R.id.action_allow_calendar_access, RecyclerViewItemClickListener { _ ->
                if (PermissionUtils.canAskForPermission(lifecycleActivity!!, Manifest.permission.READ_CALENDAR)) {
                    // Request code for the calendar permission
                    requestPermissions(arrayOf(Manifest.permission.READ_CALENDAR), 1020)
                } else {
                    PermissionUtils.openSettingsScreen(it.context)
                }
            })
            it.setItemClickListener(RecyclerViewItemClickListener { vh ->
                val item = it.state[vh.adapterPosition]
                // A search row selects its saveable item, the set-work row opens the work picker,
                // and any other row type ignores the click.
                if (item is LocationPickerAdapter.ListItem.AbsSearchListItem) {
                    onItemSelected(item.item.saveableItem!!)
                } else if (item == LocationPickerAdapter.ListItem.SetWorkItem) {
                    startActivity(WorkPickerActivity.createIntent(it.context))
                }
            })
            // Any insertion or removal, such as a new filter result, scrolls back to the top so
            // the first entries stay visible. Item change notifications do not scroll.
            it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    val linearLayoutManager = suggestionList.getLayoutManager()
                    linearLayoutManager!!.scrollToPosition(0)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    val linearLayoutManager = suggestionList.getLayoutManager()
                    linearLayoutManager!!.scrollToPosition(0)
                }
            })
        })
        suggestionList.layoutManager = LinearLayoutManager(context)

        searchInputView.hint = when(mode) {
            PickerMode.ORIGIN -> getString(R.string.locationPicker_searchInputOrigin_hint)
            PickerMode.DESTINATION -> getString(R.string.locationPicker_searchInputDestination_hint)
        }

        // Spread the free width of the filter bar as horizontal padding on each tab, at most 16dp
        filterTabs.layoutChanges()
            .firstOrError()
            .subscribe({
                val totalTabsWidth = filterTabs.children
                        .sumBy { it.measuredWidth }
                // Each tab gets half of its share of the free width on each side. For example, a
                // 360px bar holding four tabs that total 200px gives (360 - 200) / 8 = 20px per
                // side, which is then limited to 16dp. The division is integer division, so any
                // remainder is dropped.
                val tabPadding = (filterTabs.width - totalTabsWidth) / (filterTabs.childCount * 2)
                val tabPaddingMax = context!!.resources.dp2pxOffset(16f)
                val tabPaddingSized = min(tabPadding, tabPaddingMax)
                filterTabs.children.forEach { child ->
                    child.setPaddingRelative(tabPaddingSized, child.paddingTop, tabPaddingSized, child.paddingBottom)
                }
            }, ErrorUtils::onRxError)

        // Each tab marks itself selected at once and then asks the presenter to filter, so the
        // highlight does not wait for the result.
        recentsTab.setOnClickListener {
            onQuickFilterSelected(Filter.RECENTS)
            presenter.applyQuickFilter(Filter.RECENTS)
        }
        restaurantsTab.setOnClickListener {
            onQuickFilterSelected(Filter.RESTAURANTS)
            presenter.applyQuickFilter(Filter.RESTAURANTS)
        }
        meetingsTab.setOnClickListener {
            onQuickFilterSelected(Filter.MEETINGS)
            presenter.applyQuickFilter(Filter.MEETINGS)
        }
        savedTab.setOnClickListener {
            onQuickFilterSelected(Filter.SAVED)
            presenter.applyQuickFilter(Filter.SAVED)
        }

        searchInputView.requestFocus()
    }

    /**
     * The undo action re-adds the same item through addToFavorites. No snackbar is shown when the
     * fragment has no context.
     */
    override fun showUndoButton(searchItem: SearchItem) {
        context?.let {
            Snackbar.make(view!!, it.getString(R.string.locationpicker_removeFavoriteConfirmation_title, searchItem.title.getString(it)), Snackbar.LENGTH_LONG)
                    .setAction(R.string.locationpicker_removeFavoriteUndo_action) { _ -> presenter.addToFavorites(searchItem) }
                    .show()
        }
    }

    override fun onQuickFilterSelected(filter: Filter) {
        tabList.forEach { tab ->
            tab.isSelected = filter.name.toLowerCase() == tab.getTag()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.start()

        // skipInitialValue keeps every onStart from sending the existing text again. The 100 ms
        // debounce forwards the text only after a pause in typing. Because debounce emits on
        // RxJava's computation scheduler, results are moved back to the main thread before the
        // presenter sees them.
        searchInputView.textChanges()
            .skipInitialValue()
            .debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(EnsureMainThreadScheduler)
            .subscribe(presenter::updateFilter, ErrorUtils::onRxError)
            .also(::addDisposable)

        presenter.isLoading()
                .subscribe(Consumer {
                    if (it) progressBar.show()
                    else progressBar.hide()
                }, ErrorUtils::onRxError)
                .also(::addDisposable)
    }

    override var quickFiltersVisible: Boolean
        get() = filterTabs.visibility == View.VISIBLE
        set(value) {
            // The transition starts only when visibility actually changes, so setting the current
            // value does nothing. The suggestion list is excluded from the 200 ms animation, so
            // only the tab bar and its neighbours animate.
            if ((filterTabs.visibility == View.VISIBLE) != value) {
                TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition()
                        .setDuration(200)
                        .excludeChildren(suggestionList, true))
                filterTabs.visibility = if (value) View.VISIBLE else View.GONE
                filterTabs.requestLayoutOrPost()
            }
        }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    internal fun onItemSelected(item: SearchItem) {
        presenter.selectItem(item)
    }

    /**
     * The extras travel under the keys "result_picker_mode" and "result_search_item". The result
     * is set only while an activity is present, and finish is then called on that same activity.
     */
    override fun onFinishWithResult(item: SearchItem) {
        lifecycleActivity?.let {
            val intent = Intent().apply {
                putExtra("result_picker_mode", mode)
                putExtra("result_search_item", item)
            }
            it.setResult(Activity.RESULT_OK, intent)
        }
        lifecycleActivity?.finish()
    }

    /**
     * The search results and the favourites are passed to the adapter as two separate lists, and
     * the adapter builds its rows from them.
     */
    override fun onItemsUpdated(items: List<LocationPickerItem>, favorites: List<LocationPickerItem>) {
        adapter.setItems(items, favorites)
    }

}
