/*
 * Shows buildings in an alphabetical list grouped by first character, with a letter guide on the
 * first row of each group. When there are no buildings, the list shows a single empty-state row
 * instead. setItems stores the buildings in State and calls dispatchUpdates, and State.addItems
 * turns them into ListItems. getItemViewType maps each ListItem to a view type, which
 * createNewViewHolder and onBindViewHolder turn into rows.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.recyclerview.DiffUtilComparable
import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Building

private const val ITEM_TYPE_SEARCH_ITEM = 0
private const val ITEM_TYPE_EMPTY_STATE = 1

class WorkPickerAdapter(
    context: Context,
    state: State = State()
) : StatefulRecyclerViewAdapter<WorkPickerAdapter.State, RecyclerView.ViewHolder>(context, state) {

    sealed class ListItem : DiffUtilComparable<ListItem> {
        /**
         * Identity is data-class equality over all four fields, so a building whose title changes
         * counts as a different item. Because hasSameContents returns false, a matched item is
         * never reported as unchanged.
         */
        override fun isSameItem(other: ListItem): Boolean = this == other

        override fun hasSameContents(other: ListItem): Boolean = false

        data class BuildingItem(
            val title: String,
            val showLetterGuide: Boolean,
            val buildingId: String,
            val building: Building
        ) : ListItem()

        object EmptyStateItem : ListItem()
    }

    class BuildingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val letterGuide: TextView = itemView.findViewById(R.id.letter_guide)
        private val title: TextView = itemView.findViewById(R.id.title)

        fun bind(item: ListItem.BuildingItem) {
            letterGuide.visibility = if (item.showLetterGuide) View.VISIBLE else View.GONE
            // This assumes a non-empty title. The first character is set even when the guide is
            // hidden.
            letterGuide.text = item.title.substring(0, 1)
            title.text = item.title
        }
    }

    class EmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class State : DiffUtilComparableAdapterState<ListItem>() {

        var searchItems: List<Building> = emptyList()

        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            // Grouping is by the first character and is case-sensitive, so names must be
            // non-empty. Once the keys are sorted, every uppercase group comes before every
            // lowercase one, so "apex" comes after "Beta".
            val buildingMap = hashMapOf<String, MutableList<Building>>()

            searchItems.forEach { building ->
                buildingMap.getOrPut(building.name.substring(0, 1)) { arrayListOf() }.add(building)
            }

            // Sort the keys before adding leading character to list
            buildingMap.toSortedMap().forEach {
                // For Beta, Apex and Alpha, the groups are A=[Alpha, Apex] and B=[Beta]. They give
                // the rows Alpha (guide), Apex, then Beta (guide).
                it.value.sortedBy { it.name }.forEachIndexed { index, building ->
                    output.add(
                        ListItem.BuildingItem(
                            building.name,
                            index == 0, // show letter guide on first item with this sort
                            building.id,
                            building
                        )
                    )
                }
            }

            // This happens only when no building rows were added, since each building adds one
            // row. The list then holds exactly one empty-state row.
            if (output.isEmpty()) {
                output += ListItem.EmptyStateItem
            }
        }
    }

    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_SEARCH_ITEM -> BuildingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_work_picker,
                    parent,
                    false
                )
            )
            ITEM_TYPE_EMPTY_STATE ->
                EmptyStateViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_location_picker_search_empty_state, parent, false)
                )
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    /**
     * Only building rows carry data, and the empty-state row binds nothing. The cast relies on
     * getItemViewType pairing building items with BuildingViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (state[position] as? ListItem.BuildingItem)
            ?.let { item ->
                (holder as BuildingViewHolder).bind(item)
            }
    }

    override fun getItemViewType(position: Int): Int = when (state[position]) {
        is ListItem.BuildingItem -> ITEM_TYPE_SEARCH_ITEM
        is ListItem.EmptyStateItem -> ITEM_TYPE_EMPTY_STATE
    }

    fun setItems(items: List<Building>) {
        state.searchItems = items
        state.dispatchUpdates(context)
    }
}
