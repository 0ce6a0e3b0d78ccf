/*
 * Retirement kinds; AppVersionManager matches server status text to these names exactly.
 */
package com.garvivik.travel.util

enum class AppRetirementStatus {
    VersionRetired,
    AppRetired
}
