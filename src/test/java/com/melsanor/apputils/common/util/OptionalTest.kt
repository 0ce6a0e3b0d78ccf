/*
 * Pins down the contract of the library's Optional. Optional(null) is the shared Empty object. A
 * value gives a present Optional that equals another Optional of the same value and hashes as the
 * value does. map and filter fall back to Empty when the result is null or the value is rejected,
 * and the deprecated get throws NoSuchElementException on Empty.
 */
package com.melsanor.apputils.common.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class OptionalTest {

    @Test
    fun nullIsEmptyAndAValueIsPresent() {
        assertSame(Optional.Empty, Optional<String>(null))
        assertFalse(Optional<String>(null).isPresent)

        val present = Optional.of("a")
        assertTrue(present.isPresent)
        assertEquals("a", present.value)
        assertEquals(Optional("a"), present)
        assertEquals("a".hashCode(), present.hashCode())
        assertNotEquals(Optional.Empty, present)
    }

    @Test
    fun mapAndFilterGiveEmptyWhenTheResultIsNullOrRejected() {
        assertEquals(Optional.of(5), Optional("5").map { it.toIntOrNull() })
        assertSame(Optional.Empty, Optional("x").map { it.toIntOrNull() })
        assertSame(Optional.Empty, Optional("x").filter { it == "y" })
    }

    @Test(expected = NoSuchElementException::class)
    fun getOnEmptyThrows() {
        @Suppress("DEPRECATION")
        Optional.empty<String>().get()
    }
}
