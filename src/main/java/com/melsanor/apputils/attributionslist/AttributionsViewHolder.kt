package com.melsanor.apputils.attributionslist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.appcompat.util.IntentsCompat

class AttributionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title = itemView.findViewById<TextView>(R.id.title)
    val url = itemView.findViewById<TextView>(R.id.url)
    val license = itemView.findViewById<TextView>(R.id.license)

    init {
        // The link is read from the view at click time, so it follows the attribution bound most
        // recently and is opened through IntentsCompat.
        url.setOnClickListener {
            val context = itemView.context
            IntentsCompat.launchCustomTabsIntent(context, url.text.toString())
        }
    }

    fun bind(attribution: Attribution) {
        title.text = attribution.name
        url.text = attribution.url.toString()
        license.text = attribution.copyright + "\n\n" + attribution.license.licenseText
    }
}
