/*
 * Plain value holding a room's id, name and the booking holder's name and email.
 */
package com.garvivik.travel.network.data

data class RemoteRoom(
    val id: String,
    val name: String,
    val bookingName: String,
    val bookingEmail: String
)
