/*
 * Each bus type carries six drawable resource ids: a round icon, a small round icon, a bus icon, a
 * selected bus icon, a stop pin and a selected stop pin. BusStop compares the types of its routes
 * against these two constants.
 */
package com.garvivik.travel.repositories.data

import androidx.annotation.DrawableRes
import com.garvivik.travel.R

enum class BusType(
        @DrawableRes
        val iconRes: Int,
        @DrawableRes
        val smallIconRes: Int,
        @DrawableRes
        val busIconRes: Int,
        @DrawableRes
        val selectedBusIconRes : Int,
        @DrawableRes
        val busStopIconRes : Int,
        @DrawableRes
        val selectedbusStopIconRes: Int) {

    JobExpress(R.drawable.ic_job_express_round, R.drawable.ic_job_express_round_small,  R.drawable.job_express_small, R.drawable.job_express, R.drawable.ic_pin_job_express_small, R.drawable.ic_pin_job_express),
    ShuttleBus(R.drawable.ic_shuttle_bus_round, R.drawable.ic_shuttle_bus_round_small,  R.drawable.shuttle_bus_small, R.drawable.shuttle_bus, R.drawable.ic_pin_shuttle_bus_small, R.drawable.ic_pin_shuttle_bus )
}
