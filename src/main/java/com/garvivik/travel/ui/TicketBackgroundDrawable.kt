/*
 * Draws a ticket-shaped card with a soft drop shadow as a Drawable. Each bounds change builds the
 * notched outline path, renders the filled ticket with rotated edge text and punched side holes
 * into one bitmap, then offsets the same path and blurs it into an alpha-only shadow bitmap with
 * RenderScript. draw only blits these two cached bitmaps. The shadow margin, shadowBlurRadius,
 * comes from the elevation passed to the constructor and is reserved around the ticket;
 * getTicketBounds and the outline provider report the ticket area inside that margin.
 */
package com.garvivik.travel.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.view.ViewOutlineProvider

import androidx.core.content.ContextCompat

import com.melsanor.apputils.common.ui.dp2px
import com.melsanor.apputils.common.ui.sp2px
import com.garvivik.travel.R

import kotlin.math.roundToInt

class TicketBackgroundDrawable(private val context: Context, elevation: Float) : Drawable() {

    /**
     * Assigned only in onBoundsChange, so draw before bounds are set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var background: Bitmap
    private lateinit var shadow: Bitmap

    private val backgroundPaint: Paint
    private val textPaint: Paint
    private val holePaint: Paint
    /**
     * SRC_IN with black turns every covered pixel black, so only coverage survives; alpha 77 of
     * 255 is about 30% shadow strength.
     */
    private val shadowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            alpha = 77
        }
    }
    private val cornerRadius: Float
    /**
     * Pixel margin on each side of the ticket, capped at 25 by getShadowBlurRadius.
     */
    val shadowBlurRadius: Float

    init {
        val resources = context.resources
        cornerRadius = resources.dp2px(10f)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.scania_light_grey)
            textSize = resources.sp2px(14f)
        }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.scania_white)
        }
        holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        shadowBlurRadius = getShadowBlurRadius(elevation)
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The ticket is the bounds minus the margin on both sides, e.g. 400x200 bounds with a 20px
        // margin give a 360x160 ticket.
        val width = bounds.width() - shadowBlurRadius * 2
        val height = bounds.height() - shadowBlurRadius * 2
        val path = createPath(width, height)
        background = createBackground(width, height, path)
        // The shadow bitmap spans the full bounds, so the path is shifted by the margin to leave
        // room for the blur to spread on every side.
        path.offset(shadowBlurRadius, shadowBlurRadius)
        shadow = createShadow(path)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(shadow, 0f, 0f, null)
        // The ticket sits only half a margin down, so the shadow shows more below it than above;
        // getTicketBounds uses the same offsets.
        canvas.drawBitmap(background, shadowBlurRadius, shadowBlurRadius / 2f, null)
    }

    private fun drawTicketText(canvas: Canvas) {
        canvas.save()
        // Moving in by one text line height and rotating 90 degrees runs the text top to bottom
        // with its glyphs reaching toward the right edge; text longer than the bitmap is clipped.
        canvas.translate(canvas.width - (textPaint.descent() - textPaint.ascent()), 0f)
        canvas.rotate(90f, 0f, 0f)
        canvas.drawText(" SCANIA JOB EXPRESS SCANIA JOB EXPRESS SCANIA JOB EXPRESS SCANIA JOB EXPRESS ", 0f, 0f, textPaint)
        canvas.restore()
        canvas.save()
        // The 270 degree rotation from the bottom-left corner runs this line bottom to top along
        // the left edge.
        canvas.translate(textPaint.descent() - textPaint.ascent(), canvas.height.toFloat())
        canvas.rotate(270f, 0f, 0f)
        canvas.drawText(" SCANIA GO! SCANIA GO! SCANIA GO! SCANIA GO! SCANIA GO! SCANIA GO! SCANIA GO!", 0f, 0f, textPaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        textPaint.alpha = alpha
        holePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        holePaint.colorFilter = colorFilter
    }

    private fun createBackground(width: Float, height: Float, path: Path): Bitmap {
        val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawPath(path, backgroundPaint)
        drawTicketText(canvas)
        // Holes are centered on the side notches of the ticket outline
        val holeCenter = (circleTopRelative + circleRadius) * height
        val radius = height * circleRadius
        // Circles centered on x = 0 and x = width are half outside the bitmap; CLEAR erases to
        // transparent, so drawing them after the text also removes any text lying over the
        // notches. For height 160, the center is (0.21 + 0.032) * 160 = 38.72 and the radius is
        // 5.12.
        canvas.drawCircle(0f, holeCenter, radius, holePaint)
        canvas.drawCircle(width, holeCenter, radius, holePaint)
        return bitmap
    }

    // Rounded rectangle with a semicircular notch cut into each side
    private fun createPath(width: Float, height: Float): Path {
        // Each corner arc is inscribed in a square of side twice the corner radius.
        val cornerDistance = cornerRadius * 2
        return Path().apply {
            // forceMoveTo starts the contour at (0, cornerRadius); the outline is then traced
            // clockwise.
            arcTo(
                    0f,
                    0f,
                    cornerDistance,
                    cornerDistance,
                    180f,
                    90f,
                    true
            )
            lineTo(width - cornerDistance, 0f)
            val holeTop = height * circleTopRelative
            arcTo(
                    width - cornerDistance,
                    0f,
                    width,
                    cornerDistance,
                    270f,
                    90f,
                    false
            )
            lineTo(width, holeTop)

            val radius = height * circleRadius
            val holeBottom = holeTop + 2 * radius
            // Starting at the top of the oval centered on (width, holeTop + radius) and sweeping
            // -180 degrees passes through its leftmost point, bending the edge into the ticket.
            arcTo(
                    width - radius,
                    holeTop,
                    width + radius,
                    holeBottom,
                    270f,
                    -180f,
                    false
            )
            lineTo(width, height - cornerDistance)
            arcTo(
                    width - cornerDistance,
                    height - cornerDistance,
                    width,
                    height,
                    0f,
                    90f,
                    false
            )
            lineTo(cornerDistance, height)
            arcTo(
                    0f,
                    height - cornerDistance,
                    cornerDistance,
                    height,
                    90f,
                    90f,
                    false
            )
            lineTo(0f, holeBottom)
            // Sweeping from the bottom through the rightmost point cuts the left notch inward,
            // ending at holeTop.
            arcTo(
                    -radius,
                    holeTop,
                    radius,
                    holeBottom,
                    90f,
                    -180f,
                    false
            )
            lineTo(0f, cornerDistance)
            close()
        }
    }

    private fun createShadow(path: Path): Bitmap {
        // ALPHA_8 stores one byte per pixel, which matches the Element.U8 the blur script is
        // created with.
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ALPHA_8)
        Canvas(bitmap).drawPath(path, shadowPaint)
        // A RenderScript context is created and destroyed on every bounds change.
        val rs = RenderScript.create(context)
        val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8(rs))
        val input = Allocation.createFromBitmap(rs, bitmap)
        val output = Allocation.createTyped(rs, input.type)
        blurScript.apply {
            setRadius(shadowBlurRadius)
            setInput(input)
            forEach(output)
        }
        // The blurred result overwrites the unblurred shape in the same bitmap.
        output.copyTo(bitmap)
        input.destroy()
        output.destroy()
        blurScript.destroy()
        rs.destroy()
        return bitmap
    }

    fun getTicketBounds(): Rect {
        val bounds = bounds
        // Mirrors draw's offsets: 0,0,400,200 bounds with a 20px margin give 20,10,380,170, a
        // ticket 160 high.
        return Rect(
                bounds.left + shadowBlurRadius.roundToInt(),
                (bounds.top + shadowBlurRadius / 2).roundToInt(),
                (bounds.right - shadowBlurRadius).roundToInt(),
                (bounds.bottom - shadowBlurRadius * 3 / 2).roundToInt()
        )
    }

    fun getTicketOutlineProvider() = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val ticketBounds = getTicketBounds()
            outline.setRoundRect(
                    ticketBounds.left,
                    ticketBounds.top,
                    ticketBounds.right,
                    ticketBounds.bottom,
                    cornerRadius
            )
            // Zero alpha makes any system shadow cast from this outline invisible, leaving the
            // bitmap shadow as the only one.
            outline.alpha = 0f
        }
    }

    // Maps an elevation of 24dp to the maximum blur radius of 25
    private fun getShadowBlurRadius(elevation: Float): Float {
        val resources = context.resources
        // elevation is compared with a dp2px value, so it is in pixels; 12dp gives 12.5, and
        // anything from 24dp up is clamped to 25.
        return Math.min((elevation / resources.dp2px(24f)) * 25f, 25f)
    }

    companion object {
        /**
         * Both are fractions of the ticket height: the notch top lies 21% down and its radius is
         * 3.2% of the height.
         */
        const val circleTopRelative = 0.21f
        const val circleRadius = 0.032f
    }
}
