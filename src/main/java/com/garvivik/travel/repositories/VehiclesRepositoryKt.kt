/*
 * Shared epoch key depth that stays -1 until the repository's settings fetch succeeds.
 */
@file:JvmName("VehiclesRepositoryKt")

package com.garvivik.travel.repositories

internal var epochKeyDepth = -1
