/*
 * Keeps a Google Maps marker's look in step with app state: whether it shows, whether it is dimmed
 * and whether it is selected. Visibility combines the caller's request with a zoom range checked
 * against the current MapState. Visibility and dimming changes fade alpha over 200 ms only while
 * the marker lies in the visible bounds, and otherwise apply at once. Selection switches between
 * two drawables by animating the selected drawable's bounds frame by frame. Each frame is rendered
 * to a bitmap on one background scheduler and set as the icon on the main thread.
 */
package com.garvivik.travel.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Property

import com.melsanor.apputils.common.animation.ObjectAnimatorBuilder
import com.melsanor.apputils.common.ui.renderAsBitmap
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.util.ErrorUtils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The zoom range is inclusive at both ends, and the defaults of zero and Float.MAX_VALUE leave
 * zoom unrestricted. mapState is replaced by updateState and read on every visibility and dimming
 * change.
 */
sealed class MapMarkerTag(
        val marker: Marker,
        open val data: Any?,
        val unselectedDrawable: Drawable,
        val selectedDrawable: Drawable,
        private var mapState: MapState,
        val markerZ: Float,
        val minVisibleZoom: Float = 0f,
        val maxVisibleZoom: Float = Float.MAX_VALUE
)
{
    /**
     * A single-thread scheduler, so frame renders run one at a time in order, and a task queued
     * after them runs only once they finish.
     */
    internal val animationScheduler = Schedulers.single()

    /**
     * The visibility the marker shows or is fading toward, after zoom gating; setVisibility
     * compares against it to skip calls that change nothing.
     */
    var targetIsVisible = true
        private set
    var isDimmed = false
        private set
    var isSelected = false
        private set

    /**
     * The caller's last request before zoom gating, kept so updateState can reapply it at a new
     * zoom level.
     */
    private var setIsVisible = true


    init
    {
        marker.zIndex = markerZ
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(unselectedDrawable.renderAsBitmap()))
        // Inside the visible bounds the marker starts transparent and hidden with targetIsVisible
        // false, so the following call sees a change and fades it in. Outside them that call only
        // acts if the zoom range hides the marker.
        if (mapState.isInVisibleBounds(marker))
        {
            // Start hidden so the marker fades in
            marker.alpha = 0f
            marker.isVisible = false
            targetIsVisible = false
            setVisibility(true)
        }
        else
        {
            setVisibility(true, animate = false)
        }
    }


    val isInVisibleBounds get() = mapState.isInVisibleBounds(marker)


    /**
     * Call this when the map moves or zooms: reapplying the stored request lets markers fade in or
     * out as the zoom crosses their range.
     */
    fun updateState(mapState: MapState)
    {
        this.mapState = mapState
        setVisibility(setIsVisible)
    }

    fun setDimmed(dim: Boolean, animate: Boolean = true)
    {
        if (dim == isDimmed)
        {
            return
        }

        isDimmed = dim
        val targetAlpha = if (dim) 0.5f else 1f
        // Only a shown marker inside the visible bounds animates; otherwise the alpha is set at
        // once.
        if (animate && marker.isVisible && mapState.isInVisibleBounds(marker))
        {
            ObjectAnimatorBuilder.ofFloat(marker, "alpha", marker.alpha, targetAlpha)
                    .setAutoCancel(true)
                    .setDuration(200)
                    .start()
        }
        else
        {
            marker.alpha = targetAlpha
        }
    }

    fun setVisibility(isVisible: Boolean, animate: Boolean = true)
    {
        setIsVisible = isVisible
        // With a range of 10 to 15, a request to show at zoom 12 yields true, while zoom 9 or 16
        // yields false.
        val actualIsVisible = isVisible && mapState.zoomLevel >= minVisibleZoom && mapState.zoomLevel <= maxVisibleZoom

        if (actualIsVisible == targetIsVisible)
        {
            return
        }

        targetIsVisible = actualIsVisible

        // A hidden marker's alpha may be stale, so a fade-in always starts from 0.
        val initialAlpha = if (!marker.isVisible) 0f else marker.alpha
        val targetAlpha = when
        {
            actualIsVisible && isDimmed -> 0.5f
            actualIsVisible -> 1f
            else -> 0f
        }

        if (animate && mapState.isInVisibleBounds(marker))
        {
            marker.alpha = initialAlpha
            // The marker must be shown for the fade to be seen, also when fading out; hiding
            // happens when the animation ends.
            marker.isVisible = true
            ObjectAnimatorBuilder.ofFloat(marker, "alpha", initialAlpha, targetAlpha)
                    .addListener(object : AnimatorListenerAdapter()
                    {
                        override fun onAnimationEnd(animation: Animator)
                        {
                            // A later call has picked another target, so this ending is stale and
                            // must not hide the marker.
                            if (targetIsVisible != actualIsVisible)
                            {
                                return
                            }
                            if (!actualIsVisible)
                            {
                                marker.isVisible = false
                            }
                            targetIsVisible = marker.isVisible
                        }
                    })
                    .setAutoCancel(true)
                    .setDuration(200)
                    .start()
        }
        else
        {
            marker.alpha = targetAlpha
            marker.isVisible = actualIsVisible
        }
    }

    fun deselect(animate: Boolean = false)
    {
        val marker = marker
        if (!isSelected)
        {
            return
        }

        isSelected = false
        if (animate)
        {
            // calculateBounds gives (unselected, selected), so deselecting plays the selected
            // drawable shrinking back to the unselected size and only then swaps in the unselected
            // icon.
            val (initialBounds, targetBounds) = calculateBounds()
            selectedDrawable.animateBounds(targetBounds, initialBounds) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(unselectedDrawable.renderAsBitmap()))
            }
        }
        else
        {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(unselectedDrawable.renderAsBitmap()))
        }
    }

    fun select(animate: Boolean = false)
    {
        val marker = marker
        if (isSelected)
        {
            return
        }

        isSelected = true
        if (animate)
        {
            val (initialBounds, targetBounds) = calculateBounds()
            // Sets the starting bounds before the first frame renders. No final icon is set
            // afterwards; the last frame, at the selected size, stays as the icon.
            selectedDrawable.bounds = initialBounds
            selectedDrawable.animateBounds(initialBounds, targetBounds)
        }
        else
        {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedDrawable.renderAsBitmap()))
        }
    }

    /**
     * Both rectangles sit at the origin at intrinsic size: 48x48 unselected and 64x64 selected
     * give (0,0,48,48) and (0,0,64,64). Subclasses may override this.
     */
    open fun calculateBounds(): Pair<Rect, Rect>
    {
        val selected = Rect(0, 0, selectedDrawable.intrinsicWidth, selectedDrawable.intrinsicHeight)
        val unselected = Rect(0, 0, unselectedDrawable.intrinsicWidth, unselectedDrawable.intrinsicHeight)

        return unselected to selected
    }

    internal fun Drawable.animateBounds(from: Rect,
                                        to: Rect,
                                        onAnimationEnd: () -> Unit = {}
                                        ): ObjectAnimator?
    {
        // Each edge is interpolated linearly and truncated toward zero: at fraction 0.5, a right
        // edge going from 48 to 64 becomes 56.
        return ObjectAnimatorBuilder.ofObject(this, Property.of(Drawable::class.java, Rect::class.java, "bounds"),
                TypeEvaluator<Rect> { fraction, startValue, endValue ->
                    Rect(
                            startValue.left + ((endValue.left - startValue.left) * fraction).toInt(),
                            startValue.top + ((endValue.top - startValue.top) * fraction).toInt(),
                            startValue.right + ((endValue.right - startValue.right) * fraction).toInt(),
                            startValue.bottom + ((endValue.bottom - startValue.bottom) * fraction).toInt()
                    )
                }, from, to)
                .setAutoCancel(true)
                .addUpdateListener { animator ->
                    // Render the animated drawable off the main thread, then apply it as the marker icon
                    Single
                            .defer { Single.just(this@animateBounds.renderAsBitmap()) }
                            .subscribeOn(animationScheduler)
                            .observeOn(EnsureMainThreadScheduler)
                            .subscribe(Consumer {
                                // A null tag stops the animation instead of setting an icon on the
                                // marker.
                                if (marker.tag == null)
                                {
                                    animator.cancel()
                                }
                                else
                                {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(it))
                                }
                            }, ErrorUtils::onRxError)
                }
                .addListener(object : AnimatorListenerAdapter()
                {
                    override fun onAnimationEnd(animation: Animator)
                    {
                        // Passing through the single animation scheduler first places the callback
                        // after renders already queued, so an earlier frame cannot overwrite the
                        // icon the callback sets.
                        if (marker.tag != null)
                        {
                            // Run the callback after any pending icon renders on the animation scheduler
                            Completable
                                    .complete()
                                    .subscribeOn(animationScheduler)
                                    .observeOn(EnsureMainThreadScheduler)
                                    .subscribe({ onAnimationEnd() }, ErrorUtils::onRxError)
                        }
                    }
                })
                .setAutoCancel(true)
                .start()
    }
}
