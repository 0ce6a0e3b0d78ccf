/*
 * Sealed Parcelable base whose subclasses each supply an id and a nullable name.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcelable

sealed class Poi : Parcelable {
    abstract val id: String
    abstract val name: String?
}
