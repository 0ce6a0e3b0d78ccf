/*
 * A data-less singleton case of the sealed LocationPickerItem type.
 */
package com.garvivik.travel.search

object CalendarPermissionMissingSmallItem: LocationPickerItem()
