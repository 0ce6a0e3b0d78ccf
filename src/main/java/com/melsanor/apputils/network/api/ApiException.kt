package com.melsanor.apputils.network.api

/**
 * A base class for all error responses. Note that HTTP errors (e.g. 404 Not Found) are captured here;
 * errors related to the connection (e.g. No internet) are not captured.
 */
open class ApiException(val statusCode: Int, val statusMessage: String) : Exception("$statusCode $statusMessage")
