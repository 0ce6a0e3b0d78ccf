/*
 * Pairs an optional name with a GeoLocation and makes the pair a Parcelable.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

data class NamedLocation(val name: String?, val location: GeoLocation) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name may be null, and writeString and readString carry that null through. For that
        // reason it is read back without the non-null assertion that the location gets.
        dest.writeString(name)
        dest.writeParcelable(location, flags)
    }

    companion object CREATOR : Parcelable.Creator<NamedLocation> {
        override fun createFromParcel(source: Parcel): NamedLocation {
            return NamedLocation(
                source.readString(),
                source.readParcelable(NamedLocation::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<NamedLocation?> {
            return arrayOfNulls(size)
        }
    }
}
