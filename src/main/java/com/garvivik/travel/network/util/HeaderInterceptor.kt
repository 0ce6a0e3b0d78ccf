/*
 * Adds API key, app version, language and platform headers to each request passing through, then
 * hands the rebuilt request on down the OkHttp chain. The API key is read from the environment
 * manager on every call.
 */
package com.garvivik.travel.network.util

import com.garvivik.travel.network.EnvironmentManager

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class HeaderInterceptor @Inject constructor(
  private val environmentManager: EnvironmentManager
) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    // The version literal has no dash, so split('-').first() keeps "2.4.1" whole.
    val request = chain.request()
      .newBuilder()
      .addHeader("X-Api-Key", environmentManager.environment.apiKey)
      .addHeader(
        "X-App-Version", "2.4.1".split('-').first()
      )
      .addHeader("Accept-Language", Locale.getDefault().language)

      // A platform header already set on the request is kept
      .apply {
        // Reads the incoming request's headers, not the builder's, to decide.
        if (!chain.request().headers().names().contains("X-App-Platform")) {
          this.addHeader("X-App-Platform", "Android")
        }
      }
      .build()

    return chain.proceed(request)
  }
}
