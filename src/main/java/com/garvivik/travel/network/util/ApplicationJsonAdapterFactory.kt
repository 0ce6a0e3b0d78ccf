package com.garvivik.travel.network.util

import com.squareup.moshi.JsonAdapter

/**
 * Application specific JSON adapter factory.
 */
abstract class ApplicationJsonAdapterFactory : JsonAdapter.Factory {

  companion object {
    /**
     * Single shared instance, backed by the KotshiApplicationJsonAdapterFactory subclass.
     */
    val INSTANCE: ApplicationJsonAdapterFactory = KotshiApplicationJsonAdapterFactory()
  }

}
