package com.garvivik.travel.directions

/**
 * File-private; nothing outside this file reads these.
 */
private const val COLLAPSED_HEIGHT = 60f
private const val EXPANDED_TOP_OFFSET = 0f
