/*
 * Injectable model that holds the Directions value passed to its constructor.
 */
package com.garvivik.travel.directions

import com.garvivik.travel.repositories.data.Directions

import javax.inject.Inject

class DirectionsModelImpl
@Inject
constructor(override val directions: Directions) : DirectionsModel
