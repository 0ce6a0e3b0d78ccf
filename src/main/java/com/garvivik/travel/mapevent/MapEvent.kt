/*
 * Sealed root type for every map event relayed through MapEventManager.
 */
package com.garvivik.travel.mapevent

sealed class MapEvent
