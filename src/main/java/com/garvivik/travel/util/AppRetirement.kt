/*
 * Parcelable retirement notice holding a title, message and retirement kind.
 */
package com.garvivik.travel.util

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AppRetirement(val title: String, val message: String, val status: AppRetirementStatus) : Parcelable
