/*
 * Holds the single integer setting, epochKeyDepth, that a vehicle settings response returns.
 */
package com.garvivik.travel.network.data

data class GetVehicleSettingsResponse(
        val epochKeyDepth: Int
)
