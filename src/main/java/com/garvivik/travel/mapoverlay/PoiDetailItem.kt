/*
 * Rows of the point list; identity and contents both compare by equals, so any changed field
 * counts as a different item.
 */
package com.garvivik.travel.mapoverlay

import com.melsanor.apputils.recyclerview.DiffUtilComparable

sealed class PoiDetailItem : DiffUtilComparable<PoiDetailItem> {
    override fun hasSameContents(other: PoiDetailItem): Boolean {
        return this == other
    }

    override fun isSameItem(other: PoiDetailItem): Boolean {
        return this == other
    }
}
