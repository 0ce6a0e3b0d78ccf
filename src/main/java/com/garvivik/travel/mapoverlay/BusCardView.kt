/*
 * Card view that inflates its own layout and shows a title with a route icon. Calls to show and
 * hide switch it between visible and gone. The close button is public so callers can attach their
 * own click handling.
 */
package com.garvivik.travel.mapoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melsanor.apputils.appcompat.ui.findView
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Route
import com.garvivik.travel.repositories.data.getIcon

class BusCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val titleView: TextView by findView(R.id.title)
    private val busIconView: ImageView by findView(R.id.bus_icon)
    val closeButton: View by findView(R.id.close_button)

    init {
        // Inflates view_bus_card with this card as parent, so the child ids looked up above are
        // found inside it.
        inflate(context, R.layout.view_bus_card, this)
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Sets the title and icon before making the card visible, so it never appears with the
     * previous route's content.
     */
    fun show(title: String, route: Route) {
        requestLayout()
        titleView.text = title
        busIconView.setImageDrawable(route.getIcon(context))
        visibility = View.VISIBLE
    }

}
