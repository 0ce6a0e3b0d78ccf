/*
 * Data-free map event; every publish shares this one instance.
 */
package com.garvivik.travel.mapevent

object MyPositionClicked : MapEvent()
