/*
 * A leg of a journey with its times, endpoints, route shape, stops and optional bus or e-bike
 * data, which picks a display colour from its mode and travels between Android components as a
 * Parcelable. The mode comes from a case-insensitive substring test on type, and getColor uses it
 * to choose a fixed colour resource or the bus route's own colour. writeToParcel and
 * CREATOR.createFromParcel work as a pair, and the reader must consume fields in exactly the
 * order, counts and presence markers the writer produced.
 */
package com.garvivik.travel.repositories.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.garvivik.travel.R
import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

data class DirectionsStep(
        val departureTime: Instant,
        val arrivalTime: Instant,
        val type: String,
        val origin: NamedLocation,
        val destination: NamedLocation,
        val shape: List<GeoLocation>,
        val stops: List<DirectionsStop>,
        val busData: BusData?,
        val availableEBikes: Int?,
        val distance: Int
) : Parcelable {
    /**
     * Checks run in the order walk, bike, bus, so a type such as "WalkToBus" counts as walk. A bus
     * step must carry busData or the !! throws, and a type matching none of the three throws
     * IllegalStateException.
     */
    fun getColor(context: Context): Int = when {
        isWalk() -> ContextCompat.getColor(context, R.color.scania_dark_grey)
        isBike() -> ContextCompat.getColor(context, R.color.scania_light_green)
        isBus() -> busData!!.route.color
        else -> throw IllegalStateException("Unknown type: $type")
    }

    fun isWalk(): Boolean = type.contains("walk", ignoreCase = true)

    fun isBus(): Boolean = type.contains("bus", ignoreCase = true)

    fun isBike(): Boolean = type.contains("bike", ignoreCase = true)

    companion object CREATOR : Parcelable.Creator<DirectionsStep> {
        override fun createFromParcel(parcel: Parcel): DirectionsStep {
            val departureTime = parcel.readSerializable() as Instant
            val arrivalTime = parcel.readSerializable() as Instant
            val type = parcel.readString()!!
            val origin = NamedLocation.createFromParcel(parcel)
            val destination = NamedLocation.createFromParcel(parcel)
            // Lists are stored as a count followed by that many elements, so a shape of three
            // points reads 3 and then three GeoLocation entries.
            val shapeCount = parcel.readInt()
            val shape = ArrayList<GeoLocation>(shapeCount).also { list ->
                repeat(shapeCount) { list.add(parcel.readParcelable<GeoLocation>(DirectionsStep::class.java.classLoader)!!) }
            }
            val stopsCount = parcel.readInt()
            val stops = ArrayList<DirectionsStop>(stopsCount).also { list ->
                repeat(stopsCount) { list.add(DirectionsStop.createFromParcel(parcel)) }
            }
            // Each nullable field is preceded by an int flag, where nonzero means a value follows;
            // with a flag of 0 nothing more is read for that field, which keeps later fields
            // aligned.
            val hasBusData = parcel.readInt() != 0
            val busData = if (hasBusData) BusData.CREATOR.createFromParcel(parcel) else null
            val hasAvailableEBikes = parcel.readInt() != 0
            val availableEBikes = if (hasAvailableEBikes) parcel.readInt() else null
            val distance = parcel.readInt()
            return DirectionsStep(
                    departureTime,
                    arrivalTime,
                    type,
                    origin,
                    destination,
                    shape,
                    stops,
                    busData,
                    availableEBikes,
                    distance
            )
        }

        override fun newArray(size: Int): Array<DirectionsStep?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Field order here must mirror createFromParcel, because adding or reordering a write without
     * the matching read shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(departureTime)
        parcel.writeSerializable(arrivalTime)
        parcel.writeString(type)
        origin.writeToParcel(parcel, 0)
        destination.writeToParcel(parcel, 0)
        parcel.writeInt(shape.size)
        shape.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(stops.size)
        stops.forEach { it.writeToParcel(parcel, 0) }
        if (busData != null) {
            parcel.writeInt(1)
            busData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (availableEBikes != null) {
            parcel.writeInt(1)
            parcel.writeInt(availableEBikes)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(distance)
    }
}
