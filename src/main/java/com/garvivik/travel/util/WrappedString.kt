/*
 * Holds text either as an Android string resource ID or as a literal string, resolved to a String
 * only when getString is given a Context. Both forms can travel through a Parcel. Each subclass
 * writes its single field, and its CREATOR reads that field back, so a parcel must be read with
 * the creator of the subclass that wrote it.
 */
package com.garvivik.travel.util

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * This class represents a String
 */
sealed class WrappedString : Parcelable {

    /**
     * Will get the String represented by this object
     */
    abstract fun getString(context: Context): String

    /**
     * Using this class will create a String from the given resource ID
     */
    data class ResourceString(private val resourceId: Int) : WrappedString() {

        override fun getString(context: Context): String {
            // The resource is resolved at call time, so the result follows the configuration of
            // the Context that is passed in.
            return context.getString(resourceId)
        }

        override fun describeContents(): Int {
            // Returning 0 declares that no file descriptors are in the parcel contents.
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(resourceId)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<ResourceString> {

                override fun createFromParcel(source: Parcel): ResourceString {
                    // Reads back the single int written by writeToParcel.
                    return ResourceString(source.readInt())
                }

                override fun newArray(size: Int): Array<ResourceString?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Uses this class when a regular String will do
     */
    data class RegularString(private val string: String) : WrappedString() {

        override fun getString(context: Context): String {
            // The Context is ignored, and the literal is returned as it is.
            return string
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(string)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<RegularString> {

                override fun createFromParcel(source: Parcel): RegularString {
                    // writeToParcel always writes the non-null field, so !! only fails on a parcel
                    // that it did not produce.
                    return RegularString(source.readString()!!)
                }

                override fun newArray(size: Int): Array<RegularString?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
