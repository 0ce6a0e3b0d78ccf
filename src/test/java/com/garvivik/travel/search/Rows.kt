package com.garvivik.travel.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The list's rows, each as its visible texts joined by " | ", once the list is laid out. */
internal fun RecyclerView.rows(): List<String> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 8000)
    return (0 until childCount).map { texts(getChildAt(it)).joinToString(" | ") }
}

/** The laid-out row that shows [text]. */
internal fun RecyclerView.row(text: String): View =
    (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

private fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
