/*
 * Drives the dots from a RecyclerView with a LinearLayoutManager, working out the fractional
 * position from how far the first visible child has moved past the list's start padding. Every
 * scroll restyles the dots, and any adapter notification rebuilds them. The adapter is captured
 * when the list is attached, and every read of position or count checks that the list still uses
 * that same adapter.
 */
package com.melsanor.apputils.appcompat.ui.pagerindicator

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
	: BasePagerIndicator(context, attrs) {

	/**
	 * Held so the observer is unregistered from the adapter it was registered on, and compared
	 * against the list's current adapter.
	 */
	private var adapter: RecyclerView.Adapter<*>? = null

	private val onPageChangeListener = ScrollListener()
	internal val dataSetObserver: RecyclerView.AdapterDataObserver = Observer()

	var recyclerView: RecyclerView? = null
		set(value) {
			val oldRecyclerView = field
			// Going straight from one list to another throws IllegalStateException; the property
			// must first be set to null.
			check(oldRecyclerView == null || value == null)
			if (oldRecyclerView === value) {
				return
			}
			if (oldRecyclerView != null) {
				oldRecyclerView.removeOnScrollListener(onPageChangeListener)
				adapter?.unregisterAdapterDataObserver(dataSetObserver)
				adapter = null
			}
			field = value
			if (value != null) {
				value.addOnScrollListener(onPageChangeListener)
				adapter = value.adapter
				value.adapter?.registerAdapterDataObserver(dataSetObserver)
			}
			recreateDrawables()
		}

	override val currentPosition: Float
		get() {
			// In the edit mode
			if (isInEditMode) {
				// A fixed mid-transition value so the layout preview shows both a selected and a
				// partly selected dot.
				return 0.8f
			}

			checkSameAdapter()
			val recyclerView = recyclerView ?: return 0f

			// Other layout managers throw; subclasses of LinearLayoutManager pass the cast.
			val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
					?: throw IllegalArgumentException("The recycler view must have a LinearLayoutManager")

			val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
			if (firstVisibleItem == RecyclerView.NO_POSITION) {
				return 0f
			}

			layoutManager.findViewByPosition(firstVisibleItem)?.let { firstView ->
				val viewMargins = firstView.layoutParams as? ViewGroup.MarginLayoutParams
				val offset = (viewMargins?.marginStart ?: 0)
				val parentScrollOffset = recyclerView.paddingStart
				// Example: a 200 px wide first child at left -50 with no margin or padding gives
				// fraction 0.25, so position 3 becomes 3.25.
				val fraction = (firstView.left - offset - parentScrollOffset) / -firstView.width.toFloat()
				return firstVisibleItem + fraction
			}

			// Reached when the first visible position has no attached view.
			return 0f
		}

	override val itemCount: Int
		get() {
			if (isInEditMode) {
				// Show five dots in the edit mode
				return 5
			}
			checkSameAdapter()
			return recyclerView?.adapter?.itemCount ?: 0
		}


	private fun checkSameAdapter() {
		// Also fails when the list had no adapter at attach time and one was set later.
		check(recyclerView?.adapter === adapter) {
			"Adapter swapping is not supported"
		}
	}

	inner class ScrollListener : RecyclerView.OnScrollListener() {
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			// Scrolling only restyles the dots; the count is unchanged, so nothing is rebuilt.
			updateDrawables()
		}
	}

	inner class Observer : RecyclerView.AdapterDataObserver() {
		/**
		 * Every change notification, including range changes that keep the count, rebuilds all
		 * dots.
		 */
		override fun onChanged() {
			recreateDrawables()
		}

		override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
			recreateDrawables()
		}

		override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
			recreateDrawables()
		}

		override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
			recreateDrawables()
		}

		override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
			recreateDrawables()
		}

		override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
			recreateDrawables()
		}
	}
}
