/*
 * Holds named integer status codes as compile-time constants inside a companion object.
 */
package com.garvivik.travel.network.util

class ApiError {
  companion object {
    // Common errors
    const val FORBIDDEN = 403
    const val GONE = 410
    const val NOT_FOUND = 404
    const val EXPIRED = 419
    const val VERIFICATION_ERROR = 422
    const val GENERAL = 500
  }
}
