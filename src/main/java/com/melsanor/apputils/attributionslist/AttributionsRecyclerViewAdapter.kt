/*
 * Shows parsed attributions in a RecyclerView, with the built-in Bonapputils entry optionally
 * placed at position 0. Setting the list, includeBonApputils or layoutRes triggers a full
 * data-change notification. All rows share one layout, layoutRes, which also serves as the view
 * type. createNewViewHolder inflates that layout into an AttributionsViewHolder, and
 * onBindViewHolder fills it with getAttribution(position).
 */
package com.melsanor.apputils.attributionslist

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.XmlRes
import com.melsanor.apputils.common.collect.toImmutableList
import com.melsanor.apputils.recyclerview.BaseRecyclerViewAdapter

class AttributionsRecyclerViewAdapter : BaseRecyclerViewAdapter<AttributionsViewHolder> {
    private var _attributions: List<Attribution>

    var attributions: List<Attribution>
        get() = _attributions

        set(value) {
            _attributions = value.toImmutableList()
            notifyDataSetChanged()
        }

    var includeBonApputils = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var layoutRes = R.layout.bon_attribution
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** @see [AttributionsParser.parse(Context, Int)][AttributionsParser.parse] */
    constructor(context: Context, @XmlRes resource: Int) : this(context, AttributionsParser.parse(context, resource))

    @JvmOverloads
    constructor(context: Context, attributions: Collection<Attribution> = emptyList()) : super(context) {
        _attributions = attributions.toImmutableList()
    }

    /**
     * Because the layout id is the view type, changing layoutRes gives new rows a different type,
     * so holders built from the old layout are not reused for them.
     */
    override fun getItemViewType(position: Int): Int {
        return layoutRes
    }

    override fun getItemCount(): Int {
        return attributions.size + (if (includeBonApputils) 1 else 0)
    }

    /**
     * When the built-in entry is included it takes position 0 and shifts the rest down by one. For
     * example, position 3 then reads attributions[2].
     */
    fun getAttribution(position: Int): Attribution {
        return if (includeBonApputils && position == 0) {
            Attribution.BONAPPUTILS
        } else {
            attributions[position - (if (includeBonApputils) 1 else 0)]
        }
    }

    public override fun createNewViewHolder(parent: ViewGroup, viewType: Int): AttributionsViewHolder {
        val view = inflater.inflate(layoutRes, parent, false)
        return AttributionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttributionsViewHolder, position: Int) {
        holder.bind(getAttribution(position))
    }
}
