/*
 * Checks that DiffUtilComparableAdapterState turns list changes into fine-grained notifications on
 * its StatefulRecyclerViewAdapter. The State class supplies its current items through addItems,
 * and the adapter is built around a State. Each dispatchUpdates compares the new items with the
 * previous ones, matching them by isSameItem (the id) and hasSameContents (full equality). An
 * observer records every insert, remove and change, so the exact sequence can be compared.
 */
package com.melsanor.apputils.recyclerview

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiffUtilComparableAdapterStateTest {

    data class Item(val id: String, val text: String) : DiffUtilComparable<Item> {
        /**
         * Items match by id, so an item whose text changes is reported as changed instead of
         * removed and inserted.
         */
        override fun isSameItem(other: Item) = id == other.id
        override fun hasSameContents(other: Item) = this == other
    }

    class State : DiffUtilComparableAdapterState<Item>() {
        var items = emptyList<Item>()
        override fun addItems(context: Context, output: ArrayList<Item>) {
            output += items
        }
    }

    class Adapter(context: Context) : StatefulRecyclerViewAdapter<State, RecyclerView.ViewHolder>(context, State()) {
        /**
         * The views are blank and binding does nothing, since only the notifications are under
         * test.
         */
        override fun createNewViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    @Test
    fun updatesReachTheAdapterAsItemChanges() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = Adapter(context)
        val changes = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { changes += "inserted $positionStart+$itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { changes += "removed $positionStart+$itemCount" }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { changes += "changed $positionStart+$itemCount" }
        })
        // Attaching registers the adapter's observer a second time, which must change nothing.
        adapter.onAttachedToRecyclerView(RecyclerView(context))
        // Setting the state it already has changes nothing either.
        adapter.state = adapter.state

        adapter.state.items = listOf(Item("a", "1"), Item("b", "1"), Item("c", "1"))
        adapter.state.dispatchUpdates(context)
        adapter.state.items = listOf(Item("a", "1"), Item("c", "2"), Item("d", "1"))
        adapter.state.dispatchUpdates(context)

        // The first update, from an empty list, inserts all three items at position 0. In the
        // second update, a stays, b goes, c's text changes from 1 to 2, and d is new. The changes
        // come from the end of the list backwards (insert at 3, change at 2, remove at 1), so each
        // position still refers to the list before earlier entries move.
        assertEquals(listOf("inserted 0+3", "inserted 3+1", "changed 2+1", "removed 1+1"), changes)
        assertEquals(3, adapter.itemCount)
        // b was removed, so index 1 now holds c with its new text.
        assertEquals(Item("c", "2"), adapter.state[1])
    }
}
