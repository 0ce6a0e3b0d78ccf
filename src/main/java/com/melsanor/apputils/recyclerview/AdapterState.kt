package com.melsanor.apputils.recyclerview

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The items of a [StatefulRecyclerViewAdapter], kept apart from the adapter. The state reports its
 * changes to the one registered observer.
 */
interface AdapterState {

    /**
     * True while an observer is registered.
     */
    val isAttached: Boolean

    val adapterCount: Int

    /**
     * Registering the observer that is already registered does nothing.
     */
    fun registerObserver(context: Context, observer: RecyclerView.AdapterDataObserver)

    fun unregisterObserver(observer: RecyclerView.AdapterDataObserver)
}
