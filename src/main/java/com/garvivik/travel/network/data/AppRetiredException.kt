package com.garvivik.travel.network.data

import com.melsanor.apputils.network.api.ApiException

/**
 * The 410 answer of the app version status, carrying the retirement notice from its body.
 */
class AppRetiredException(
        statusCode: Int,
        statusMessage: String,
        val errorBody: AppRetirementBody
) : ApiException(statusCode, statusMessage)
