/*
 * Draws a vehicle map marker: a filled triangle pointing along direction, a cleared ring, a blue
 * disc, and the vehicle icon centred on top. The drawable is sized from twice the triangle height
 * so the tip fits at any angle. init fixes the bounds and centres the icon once, and draw centres
 * everything on the canvas.
 */
package com.garvivik.travel.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.melsanor.apputils.common.ui.dp2px
import com.melsanor.apputils.common.ui.dp2pxOffset
import com.garvivik.travel.R
import com.garvivik.travel.util.centerWithin

class VehicleDrawable(
      context: Context,
      @DrawableRes vehicleIconRes: Int
) : Drawable() {
   private val backgroundPaint: Paint
   private val vehicleIconDrawable: Drawable
   private val backgroundRadius: Float
   private val eraserRadius: Float
   private val eraserPaint: Paint
   private val triangleHeight: Int
   private val trianglePaint: Paint

   /**
    * The tip sits triangleHeight (20 dp) from the centre and the base corners sit 15 dp out, so a
    * 40 dp square holds the triangle at every rotation.
    */
   override fun getIntrinsicHeight() = triangleHeight * 2
   override fun getIntrinsicWidth() = triangleHeight * 2

   /**
    * Rotation in degrees, clockwise on screen; 0 points the tip straight up.
    */
   var direction = 0f

   init {
      backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
         color = ContextCompat.getColor(context, R.color.scania_blue)
      }
      // mutate keeps the alpha and filter set below from reaching other users of the same
      // resource.
      vehicleIconDrawable = context.getDrawable(vehicleIconRes)!!.mutate()
      with(context.resources) {
         backgroundRadius = dp2px(15f)
         // One dp larger than the disc, so clearing leaves a 1 dp transparent ring that separates
         // the disc from the triangle.
         eraserRadius = dp2px(16f)
         triangleHeight = dp2pxOffset(20f)
      }
      eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
         xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
      }
      trianglePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
         color = ContextCompat.getColor(context, R.color.scania_blue)
         style = Paint.Style.FILL
      }

      setBounds(0, 0, intrinsicWidth, intrinsicHeight)

      val vehicleBounds = Rect(0, 0, vehicleIconDrawable.intrinsicWidth, vehicleIconDrawable.intrinsicHeight)
      // The icon keeps its intrinsic size and is centred once, inside the 40 dp bounds set just
      // above.
      vehicleIconDrawable.bounds = vehicleBounds.centerWithin(bounds)
   }

   override fun draw(canvas: Canvas) {
      // The centre comes from the canvas size, so the drawing only lines up with the bounds when
      // the canvas is sized to this drawable.
      val centerX = (canvas.width / 2f)
      val centerY = (canvas.height / 2f)

      val triangle = Path().apply {
         // start at the top tip
         moveTo(0f, -triangleHeight.toFloat())
         // to center right
         lineTo(backgroundRadius, 0f)
         // to center left
         lineTo(-backgroundRadius, 0f)
         // loop back to the top tip
         close()
      }
      // The triangle is first shifted from origin coordinates to the centre, then rotated about
      // that point; for example, direction 90 puts the tip to the right.
      Matrix().apply {
         setTranslate(centerX, centerY)
         postRotate(direction, centerX, centerY)
      }.also { triangle.transform(it) }
       .also { canvas.drawPath(triangle, trianglePaint) }

      // Order matters: this clear erases the triangle's base under the disc, then the disc and
      // icon draw over it. Drawing them first would erase them too.
      canvas.drawCircle(centerX, centerY, eraserRadius, eraserPaint)
      canvas.drawCircle(centerX, centerY, backgroundRadius, backgroundPaint)
      vehicleIconDrawable.draw(canvas)
   }

   override fun setAlpha(alpha: Int) {
      backgroundPaint.alpha = alpha
      vehicleIconDrawable.alpha = alpha
   }

   override fun getOpacity() = PixelFormat.TRANSLUCENT

   override fun setColorFilter(colorFilter: ColorFilter?) {
      backgroundPaint.colorFilter = colorFilter
      vehicleIconDrawable.colorFilter = colorFilter
   }
}
