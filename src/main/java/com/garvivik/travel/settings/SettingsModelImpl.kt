/*
 * Supplies the settings screen's data: the user email is read from preferences on each access, and
 * user deletion is passed straight to the ticket repository, with no state kept here.
 */
package com.garvivik.travel.settings

import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.TicketRepository

import javax.inject.Inject

class SettingsModelImpl @Inject internal constructor(
        private val ticketRepository: TicketRepository,
        private val preferences: ScaniaTravelPreferences
) : SettingsModel {
    override val userEmail get() = preferences.userEmail
    override fun deleteCurrentUser() = ticketRepository.deleteCurrentUser()
}
