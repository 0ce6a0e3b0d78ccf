/*
 * Sealed base that shares a nullable name. MeetingRoom and Restaurant narrow it to a non-null
 * name.
 */
package com.garvivik.travel.repositories.data

sealed class Room(open val name: String?)
