/*
 * Drives the dots from a ViewPager: page-scroll callbacks store the fractional position, and each
 * store restyles the dots. An adapter-change listener moves the data-set observer to the pager's
 * new adapter, and any data-set change rebuilds the dots. Attaching a pager starts from its
 * current item, so the dots are right before any scroll.
 */
package com.melsanor.apputils.appcompat.ui.pagerindicator

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ViewPagerIndicator @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null)
	: BasePagerIndicator(context, attrs) {

	private val onPageChangeListener = PageChangeListener()
	private val onAdapterChangeListener = AdapterChangeListener()
	internal val dataSetObserver: DataSetObserver = Observer()

	/**
	 * Stored rather than computed, unlike the RecyclerView version; this override also widens
	 * visibility to public.
	 */
	public override var currentPosition = 0f
		set(value) {
			field = value
			updateDrawables()
		}

	var viewPager: ViewPager? = null
		set(value) {
			val oldViewPager = field
			// Unlike the RecyclerView version, this allows switching directly from one pager to
			// another.
			if (oldViewPager === value) {
				return
			}
			if (oldViewPager != null) {
				oldViewPager.removeOnPageChangeListener(onPageChangeListener)
				oldViewPager.removeOnAdapterChangeListener(onAdapterChangeListener)
				// Unregisters from the old pager's adapter as it is now, which the adapter-change
				// listener keeps in sync.
				oldViewPager.adapter?.unregisterDataSetObserver(dataSetObserver)
			}
			field = value
			currentPosition = if (value == null) {
				0f
			} else {
				value.addOnPageChangeListener(onPageChangeListener)
				value.addOnAdapterChangeListener(onAdapterChangeListener)
				value.adapter?.registerDataSetObserver(dataSetObserver)
				value.currentItem.toFloat()
			}
			recreateDrawables()
		}

	init {
		// In the edit mode
		if (isInEditMode) {
			// No pager is attached in the preview, so the dots are built here.
			currentPosition = 0.8f
			recreateDrawables()
		}
	}

	override val itemCount: Int
		get() {
			// In the edit mode
			if (isInEditMode) {
				// Show five dots
				return 5
			}
			return viewPager?.adapter?.count ?: 0
		}

	inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			// Example: position 2 with offset 0.4 gives 2.4.
			currentPosition = position + positionOffset
		}
	}

	inner class AdapterChangeListener : ViewPager.OnAdapterChangeListener {
		override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
			// Keeps the observer on whichever adapter the pager holds, and rebuilds because the
			// count may change.
			oldAdapter?.unregisterDataSetObserver(this@ViewPagerIndicator.dataSetObserver)
			newAdapter?.registerDataSetObserver(this@ViewPagerIndicator.dataSetObserver)
			recreateDrawables()
		}
	}

	inner class Observer : DataSetObserver() {
		override fun onChanged() {
			super.onChanged()
			recreateDrawables()
		}

		/**
		 * Invalidation also triggers a full rebuild, the same as a change.
		 */
		override fun onInvalidated() {
			super.onInvalidated()
			recreateDrawables()
		}
	}
}
