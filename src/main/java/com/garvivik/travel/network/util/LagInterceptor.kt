/*
 * Holds back each response for three seconds after it arrives, blocking the calling thread
 * meanwhile.
 */
package com.garvivik.travel.network.util

import okhttp3.Interceptor
import okhttp3.Response

object LagInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = chain.proceed(request)
    Thread.sleep(3000)
    return response
  }
}
