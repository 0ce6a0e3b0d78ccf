/*
 * Which end of a trip the picker chooses: origin or destination.
 */
package com.garvivik.travel.search.locationpicker

enum class PickerMode {

    ORIGIN,
    DESTINATION,
}
