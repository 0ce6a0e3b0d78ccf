package com.garvivik.travel.network.util

import com.squareup.moshi.JsonAdapter

/**
 * Application specific JSON adapter factory.
 */
abstract class ApplicationJsonAdapterFactory : JsonAdapter.Factory {

  companion object {
    /**
     * Single shared instance, backed by the BotshinApplicationJsonAdapterFactory subclass.
     */
    val INSTANCE: ApplicationJsonAdapterFactory = BotshinApplicationJsonAdapterFactory()
  }

}
