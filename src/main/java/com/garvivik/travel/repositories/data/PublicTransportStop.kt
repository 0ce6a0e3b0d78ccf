/*
 * A Poi with a location and a PublicTransportProvider, written to and rebuilt from a Parcel field
 * by field.
 */
package com.garvivik.travel.repositories.data

import android.os.Parcel
import android.os.Parcelable
import com.garvivik.travel.common.GeoLocation

data class PublicTransportStop(
    override val id: String,
    override val name: String,
    val location: GeoLocation,
    val provider: PublicTransportProvider
) : Poi() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeParcelable(location, flags)
        // The enum travels as its name, not its ordinal, so reordering the constants keeps old
        // parcels readable. Renaming a constant makes valueOf throw when the parcel is read.
        dest.writeString(provider.name)
    }

    companion object CREATOR : Parcelable.Creator<PublicTransportStop> {
        /**
         * Reads must follow the write order exactly.
         */
        override fun createFromParcel(source: Parcel): PublicTransportStop {
            return PublicTransportStop(
                source.readString()!!,
                source.readString()!!,
                source.readParcelable(PublicTransportStop::class.java.classLoader)!!,
                PublicTransportProvider.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<PublicTransportStop?> {
            return arrayOfNulls(size)
        }
    }
}
