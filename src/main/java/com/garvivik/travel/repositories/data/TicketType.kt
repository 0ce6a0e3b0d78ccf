/*
 * Lists the ticket kinds. Each one carries a string resource for its label and color resources for
 * its text and background.
 */
package com.garvivik.travel.repositories.data

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.garvivik.travel.R

enum class TicketType(
    @StringRes val nameRes: Int,
    @ColorRes val textColorRes: Int,
    @ColorRes val backgroundColorRes: Int
) {
    Monthly(
        R.string.tickets_monthlyTicket_label,
        R.color.scania_yellow_2,
        R.color.bg_monthly_ticket
    ),
    Weekly(
        R.string.tickets_weeklyTicket_label,
        R.color.scania_light_teal_2,
        R.color.bg_weekly_ticket
    ),
    Daily(
        R.string.tickets_dailyTicket_label,
        R.color.scania_light_green,
        R.color.bg_daily_ticket
    );

    companion object {
        /**
         * Matching ignores case through toLowerCase, so "Weekly" or "WEEKLY" both give Weekly; any
         * other string throws IllegalStateException.
         */
        fun fromString(type: String): TicketType = when (type.toLowerCase()) {
            "monthly" -> Monthly
            "weekly" -> Weekly
            "daily" -> Daily
            else -> throw IllegalStateException("Unknown TicketType: $type")
        }
    }
}
