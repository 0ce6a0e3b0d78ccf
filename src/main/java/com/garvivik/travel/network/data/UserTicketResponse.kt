/*
 * Holds a list of RemoteTicket values under a single tickets field.
 */
package com.garvivik.travel.network.data

data class UserTicketResponse(
  val tickets: List<RemoteTicket>
)
