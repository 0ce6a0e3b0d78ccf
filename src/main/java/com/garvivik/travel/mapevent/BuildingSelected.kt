/*
 * Map event carrying the Building that was selected.
 */
package com.garvivik.travel.mapevent

import com.garvivik.travel.repositories.data.Building

data class BuildingSelected(val building: Building) : MapEvent()
