/*
 * A sealed base, so a when over its cases can be exhaustive.
 */
package com.garvivik.travel.search

sealed class LocationPickerItem
