/*
 * Declares a file-private item type constant whose value is zero.
 */
package com.garvivik.travel.tickets

private const val ITEM_TYPE_TICKET: Int = 0
