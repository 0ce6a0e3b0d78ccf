package com.garvivik.travel.repositories.data

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import org.threeten.bp.Instant

private const val LEGACY_POS_SMOOTH_PERIOD = 3000

data class Vehicle(
        val id: String,
        val tripHeadSign: String,
        val name: String,
        val type: Type,
        val startTime: Instant,
        val endTime: Instant,
        val path: List<PathPoint>,
        val route: Route
) {
    enum class Type {
        Jobbexpressen,
        Turbuss,
        Bus,
        Tram,
        Rail,
        Subway
    }

    /**
     * Difference between the computed position and a legacy position, with the time it was stored.
     * For LEGACY_POS_SMOOTH_PERIOD (3 seconds) after that time, positions blend from the legacy
     * position towards the computed one.
     */
    private var legacyOffset: Pair<LatLng, Instant>? = null
    fun storeLegacyOffset(legacyPos: LatLng, atTime: Instant) {
        // Cleared first so getPosition below returns the uncorrected position, not one already
        // blended with an older offset.
        legacyOffset = null
        val position = getPosition(atTime.toEpochMilli())
        legacyOffset = position.let {
            // Stored as computed minus legacy, so subtracting the full offset at atTime gives back
            // legacyPos exactly.
            Pair(LatLng(position.latitude - legacyPos.latitude, position.longitude - legacyPos.longitude), atTime)
        }
    }

    /**
     * Heading comes from the position one second later; equal positions mean the vehicle is
     * standing still, so heading is NaN.
     */
    fun getPositionAndHeading(atTime: Instant): Pair<LatLng, Float> {
        val millis = atTime.toEpochMilli()
        val pos = getPosition(millis)
        val nextPos = getPosition(millis + 1000)
        return if (pos == nextPos) {
            // Not moving
            Pair(pos, Float.NaN)
        } else {
            // Moving
            Pair(pos, SphericalUtil.computeHeading(pos, nextPos).toFloat())
        }
    }

    private fun getPosition(atTime: Long): LatLng {
        val startTime = startTime.toEpochMilli()
        // Segments whose end lies before atTime are skipped; a path with one point has no segments
        // and falls through to its last point.
        for ((start, end) in path.windowed(2)) {
            if (end.offsetMillis + startTime < atTime) continue
            val segmentStartTime = start.offsetMillis + startTime
            // Example: start at offset 10000 ms, end at 20000 ms, atTime 14000 ms after startTime
            // gives progress 0.4.
            val progress = (atTime - segmentStartTime).toFloat() / (end.offsetMillis + startTime - segmentStartTime)
            val position = start.toLatLng().linearInterpolationTo(end.toLatLng(), progress)

            val legacyOffset = legacyOffset ?: return position

            // We should no longer affect the offset after LEGACY_POS_SMOOTH_PERIOD have passed.
            val legacyStartTime = legacyOffset.second.toEpochMilli()
            if (legacyStartTime + LEGACY_POS_SMOOTH_PERIOD <= atTime) return position

            // Otherwise, we correct the vehicle existing position according to the offset.
            val errorProgress = (atTime - legacyStartTime).toFloat() / LEGACY_POS_SMOOTH_PERIOD.toFloat()
            val correctedErrorProgress = (1.0f - errorProgress).toDouble()
            val errorVector = legacyOffset.first
            return LatLng(position.latitude - errorVector.latitude * correctedErrorProgress, position.longitude - errorVector.longitude * correctedErrorProgress)
        }

        // Vehicle is parked at the endpoint.
        val position = path.last().location
        return LatLng(position.latitude, position.longitude)
    }
}

/**
 * Blends latitude and longitude straight in degrees. Example: progress 0.25 from latitude 10 to 20
 * gives 12.5.
 */
private fun LatLng.linearInterpolationTo(other: LatLng, progress: Float): LatLng {
    return LatLng(
            latitude + progress * (other.latitude - latitude),
            longitude + progress * (other.longitude - longitude)
    )
}
