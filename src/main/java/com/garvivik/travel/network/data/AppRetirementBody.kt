package com.garvivik.travel.network.data

/**
 * Error body of a 410 app version status; status names an AppRetirementStatus.
 */
data class AppRetirementBody(
        val title: String,
        val message: String,
        val status: String
)
