package com.garvivik.travel.repositories

import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * An identifier for a coarse time-chunk within a UTC day.
 */
internal class EpochKey (
  /** Day. */
  val date: LocalDate,
  
  /** The chunk index for [date]. */
  private val index: Int,
) {
  
  /** @return A hex representation of [index], offset by the chunk count. */
  fun toHexString(): String = ((1 shl epochKeyDepth) + index).toString(16)
  
  /** @return The epoch key for after the current one. */
  fun next(): EpochKey {
    val newIndex = index + 1
    // Past the last chunk, the key rolls over to chunk 0 of the next day.
    return if (newIndex >= (1 shl epochKeyDepth))
      EpochKey(date.plusDays(1), 0)
    else
      EpochKey(date, newIndex)
  }
  
  /**
   * @param clock Reference clock to use for "now".
   * @return The time until this key's chunk starts.
   */
  fun millisUntilStart(clock: Clock): Long {
    // Chunk length is a day in millis divided by the chunk count, e.g. 8 chunks give 10,800,000
    // ms.
    val chunkStartMillis = index * (86_400_000L / (1 shl epochKeyDepth))
    return ZonedDateTime.of(date, LocalTime.ofNanoOfDay(chunkStartMillis * 1_000_000L),
      ZoneId.of("UTC")).toInstant().toEpochMilli() - Instant.now(clock).toEpochMilli()
  }
  
  companion object {
    /**
     * @param clock Reference clock to use for "now".
     * @return The epoch key for the given [clock].
     */
    fun current(clock: Clock = Clock.systemUTC()): EpochKey {
      val time = Instant.now(clock)
      val date = time.atZone(ZoneId.of("UTC")).toLocalDate()
      // Millis since UTC midnight divided by chunk length; a time exactly on a boundary falls in
      // the later chunk.
      val index = (time.toEpochMilli() % 86_400_000L) / (86_400_000L / (1 shl epochKeyDepth))
      return EpochKey(date, index.toInt())
    }
  }
}
