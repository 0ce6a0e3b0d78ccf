/*
 * Describes one route by bus type, name, id and packed color int, and implements Parcelable so a
 * Route can be written to and rebuilt from an Android Parcel.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt

data class Route(
        val type: BusType,
        val name: String,
        val routeId: String,
        @ColorInt val color: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = object: Parcelable.Creator<Route> {
            override fun newArray(size: Int): Array<Route?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): Route {
                // Fields are read back in the same order writeToParcel writes them. The type is
                // restored from its enum name, so an unknown name makes valueOf throw, and a null
                // string fails the !! check.
                return Route(BusType.valueOf(parcel.readString()!!),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt())
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeString(routeId)
        parcel.writeInt(color)
    }
}
