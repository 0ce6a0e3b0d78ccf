/*
 * Presenter model contract that exposes a Directions value.
 */
package com.garvivik.travel.directions

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Directions

interface DirectionsModel : PresenterModel {
    val directions: Directions
}
