/*
 * Exposes a layout manager's attached child views as an iterable, walking indices from 0 until
 * childCount in order.
 */
package com.melsanor.apputils.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

val RecyclerView.LayoutManager.children: Iterable<View>
    get() = Iterable { iterator() }

fun RecyclerView.LayoutManager.iterator(): Iterator<View> = object : Iterator<View> {

    private var index = 0

    // childCount is read again on each call, so the bound follows the live child count.
    override fun hasNext() = index < childCount

    override fun next(): View = getChildAt(index++) ?: throw NoSuchElementException()

}
