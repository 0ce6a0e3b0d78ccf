/*
 * One matrix holds the whole image transform. fitImage resets it to fit the view, the gesture
 * listeners post scale and translation onto it, and applyZoom pulls it back into bounds before
 * assigning it as imageMatrix. zoom is tracked apart from the matrix, as a scale relative to the
 * fit.
 */
package com.garvivik.travel.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

private const val MAX_ZOOM = 4f

/**
 * An image view that fits its image, then zooms it with two fingers (up to [MAX_ZOOM] times the
 * fitted size) and pans it with one, keeping the image on screen.
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoomMatrix = Matrix()
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the total zoom, not the step. For example, at zoom 3.5 with scaleFactor 1.5,
            // 5.25 is capped to 4, so factor is 4 / 3.5 ≈ 1.14 and zoom ends at 4.
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, MAX_ZOOM) / zoom
            zoom *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    private val panDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX and distanceY are the last position minus the current one, so negating
            // them moves the image with the finger.
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyZoom()
            return true
        }
    })

    init {
        // Only the MATRIX scale type makes imageMatrix take effect.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The fit depends on width and height, so a resize refits the image and drops any zoom.
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        panDetector.onTouchEvent(event)
        // Returns true, so the detectors keep getting the rest of each gesture.
        return true
    }

    private fun fitImage() {
        val image = drawable ?: return
        zoom = 1f
        zoomMatrix.setRectToRect(
            RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        imageMatrix = zoomMatrix
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and on the other axes closes
     * any gap between its edge and the view's.
     */
    private fun applyZoom() {
        val image = drawable ?: return
        val bounds = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
        zoomMatrix.mapRect(bounds)
        zoomMatrix.postTranslate(
            correction(bounds.left, bounds.right, width.toFloat()),
            correction(bounds.top, bounds.bottom, height.toFloat())
        )
        imageMatrix = zoomMatrix
    }

    private fun correction(start: Float, end: Float, size: Float) = when {
        // For example, an image 200 wide in a 300 view at start 20, end 220 gives (300 - 20 - 220)
        // / 2 = 30, which moves it to 50..250, centred.
        end - start <= size -> (size - start - end) / 2
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }
}
