/*
 * Declares an empty singleton object with no members or state.
 */
package com.garvivik.travel.map

object ScaniaGoPin
