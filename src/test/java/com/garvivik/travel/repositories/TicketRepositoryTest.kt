/*
 * Runs the device attach and verify flow of ticketRepository and the ticket fetch that follows.
 * attach() asks for a mail to the given address. It then takes the six characters after
 * "verification code " in the last matching serverLog line. Verification must succeed before
 * tickets come back. An unverified device gets an empty list and loses its stored device id and
 * email.
 */
package com.garvivik.travel.repositories

import com.garvivik.travel.AppTest
import com.garvivik.travel.repositories.data.TicketType
import com.melsanor.apputils.network.api.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TicketRepositoryTest : AppTest() {

    private val tickets get() = component.ticketRepository()
    private val preferences get() = component.preferences()

    private fun attach(email: String): String {
        await(tickets.attachDevice(email).toSingleDefault(Unit))
        // last() picks the newest mail to this address, so a repeated attach reads the latest
        // code.
        return serverLog.last { it.startsWith("Mail to $email:") }.substringAfter("verification code ").take(6)
    }

    @Test
    fun attachVerifyWithTheMailedCodeAndFetchTickets() {
        val code = attach("anna.berg@campus.example")
        // Adds one and wraps within six digits, so the wrong code keeps the format but differs;
        // e.g. "000123" becomes "000124" and "999999" becomes "000000".
        val wrongCode = ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')

        val error = runCatching { await(tickets.verifyDevice(wrongCode).toSingleDefault(Unit)) }.exceptionOrNull()
        assertEquals(404, (error as ApiException).statusCode)
        assertFalse(preferences.isUserVerified)

        await(tickets.verifyDevice(code).toSingleDefault(Unit))
        assertTrue(preferences.isUserVerified)

        val fetched = await(tickets.fetchAndPersistTickets())
        assertEquals(listOf(TicketType.Daily, TicketType.Weekly, TicketType.Monthly), fetched.map { it.type })
        assertEquals(setOf("Anna Berg"), fetched.map { it.userName }.toSet())
        // The stored tickets equal the fetched ones, so fetchAndPersistTickets stores what it
        // returns.
        assertEquals(fetched, await(tickets.tickets().firstOrError()))
    }

    @Test
    fun ticketsRefusedForAnUnverifiedDeviceDropTheUser() {
        // The mailed code is never used, so the device stays unverified.
        attach("per.lind@campus.example")

        assertEquals(emptyList<Any>(), await(tickets.fetchAndPersistTickets()))
        assertNull(preferences.deviceId)
        assertNull(preferences.userEmail)
    }
}
