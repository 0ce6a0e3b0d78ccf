/*
 * Search sheet screen. A fake search bar opens the full search screen, and a list of location
 * suggestions and favorites lets the user start a search, toggle favorites, edit work or grant
 * calendar access. Dagger fills the presenter in onAttach, before onCreate hands it to
 * manageLifecycleOf, so that order must hold. onViewCreated builds the adapter and its three click
 * listeners. Lists then arrive through onItemsUpdated, and the star listener calls back into the
 * presenter to toggle favorites.
 */
package com.garvivik.travel.mapoverlay.search

import android.Manifest.permission.READ_CALENDAR
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.appcompat.util.PermissionUtils
import com.melsanor.apputils.recyclerview.RecyclerViewItemClickListener
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.SearchActivity
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.locationpicker.LocationPickerAdapter
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.search.locationpicker.workpicker.WorkPickerActivity
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import javax.inject.Inject
import android.widget.PopupMenu

class SearchSheetFragment : BaseFragment(), SearchSheetView {
  @Inject lateinit var presenter: SearchSheetPresenter

  /**
   * Assigned in onViewCreated; because the property is lateinit, onItemsUpdated throws if it runs
   * before then.
   */
  private lateinit var adapter: LocationPickerAdapter

  private val searchButton by findView<View>(R.id.fake_search_container)
  private val searchSuggestionList by findView<RecyclerView>(R.id.recycler_view)
  private val headerShadow by findView<View>(R.id.header_shadow)

  override fun onAttach(context: Context) {
    super.onAttach(context)
    DaggerSearchSheetComponent.builder().appComponent(ScaniaTravelApplication.appComponent).build().inject(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    manageLifecycleOf(presenter, this, "com.melsanor.apputils.PRESENTER_STATE")
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_search_sheet, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Opens the search screen with no preset options.
    searchButton.setOnClickListener { startActivity(SearchActivity.createIntent(context!!)) }
    searchSuggestionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(-1) is true once the list has scrolled away from its top, so the
        // header shadow shows only while content sits under the header.
        headerShadow.isActivated = recyclerView.canScrollVertically(-1)
      }
    })
    // context!! relies on the fragment being attached, which holds during onViewCreated.
    adapter = LocationPickerAdapter(context!!)

    adapter.setClickListener<RecyclerView.ViewHolder>(R.id.star, object : RecyclerViewItemClickListener<RecyclerView.ViewHolder> {
      override fun onItemClicked(holder: RecyclerView.ViewHolder) {
        // Positions index adapter.state, so only entries wrapping a search item react;
        // saveableItem!! throws if that item has none.
        val listItem = adapter.state[holder.adapterPosition]
        if (listItem is LocationPickerAdapter.ListItem.AbsSearchListItem) {
          presenter.toggleFavorite(listItem.item.saveableItem!!)
        }
      }
    })

    adapter.setClickListener<RecyclerView.ViewHolder>(R.id.more, object : RecyclerViewItemClickListener<RecyclerView.ViewHolder> {
      override fun onItemClicked(holder: RecyclerView.ViewHolder) {
        val listItem = adapter.state[holder.adapterPosition]
        if (listItem is LocationPickerAdapter.ListItem.AbsSearchListItem) {
          // The overflow menu only appears for the work entry; whichever menu item is chosen, the
          // listener opens the work picker.
          if (listItem.item is SearchItem.WorkItem) {
            val popupMenu = PopupMenu(adapter.context, holder.itemView.findViewById(R.id.more))
            popupMenu.setOnMenuItemClickListener {
              startActivity(WorkPickerActivity.createIntent(adapter.context, true))
              true
            }
            popupMenu.inflate(R.menu.edit_work)
            popupMenu.show()
          }
        }
      }
    })

    adapter.setItemClickListener(object : RecyclerViewItemClickListener<RecyclerView.ViewHolder> {
      override fun onItemClicked(holder: RecyclerView.ViewHolder) {
        val listItem = adapter.state[holder.adapterPosition]
        when (listItem) {
          is LocationPickerAdapter.ListItem.AbsSearchListItem -> {
            // isInFavorites is sent only for SearchListItem entries and is null for other
            // search-item subtypes.
            Analytics.logSearchSheetSelection(listItem.item,
                (listItem as? LocationPickerAdapter.ListItem.AbsSearchListItem.SearchListItem)?.isInFavorites)
            // The tapped place becomes the search target through onItemSelected; saveableItem must
            // be non-null here too.
            onItemSelected(listItem.item.saveableItem!!)
          }
          // Entries for setting work or granting calendar access launch their own flows; every
          // other entry ignores taps.
          LocationPickerAdapter.ListItem.SetWorkItem ->
            startActivity(WorkPickerActivity.createIntent(adapter.context, true))
          LocationPickerAdapter.ListItem.CalendarPermissionMissingSmallItem ->
            requestCalendarPermission()
          else -> {}
        }
      }
    })

    searchSuggestionList.adapter = adapter
  }

  private fun requestCalendarPermission() {
    val activity = lifecycleActivity!!
    // When PermissionUtils reports that the permission can still be requested, the system dialog
    // is shown with request code 1020; otherwise the user is sent to the settings screen to grant
    // it there.
    if (PermissionUtils.canAskForPermission(activity, READ_CALENDAR)) {
      requestPermissions(arrayOf(READ_CALENDAR), 1020)
    } else {
      PermissionUtils.openSettingsScreen(context!!)
    }
  }

  private fun onItemSelected(selectedItem: SearchItem) {
    // The first location is left null and the selected item fills the second slot of
    // WithLocations.
    val searchOptions: SearchOptions = SearchOptions.WithLocations(null, selectedItem)
    startActivity(SearchActivity.createIntent(context!!, searchOptions))
  }

  override fun onItemsUpdated(items: List<LocationPickerItem>, favorites: List<LocationPickerItem>) {
    // Hands suggestions and favorites to the adapter together in one call.
    adapter.setItems(items, favorites)
  }
}
