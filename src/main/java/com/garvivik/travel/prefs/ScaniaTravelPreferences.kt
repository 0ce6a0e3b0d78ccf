package com.garvivik.travel.prefs

/**
 * These strings are the keys the values are stored under. Renaming one leaves existing saved
 * values behind under the old key. Only the constant names can change freely.
 */
private const val KEY_DEVICE_ID = "device_id"
private const val KEY_WORK_BUILDING_ID = "work_building_id"
private const val KEY_IS_USER_VERIFIED = "is_user_verified"
private const val KEY_USER_EMAIL = "user_email"
private const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
private const val KEY_ONBOARDING_VERSION_SHOWN = "onboarding_version_shown"

// Engineering-specific preferences

private const val KEY_ANDROID_ID = "android_id"
/**
 * Settings for the engineering options. Each string must stay distinct, or two settings would
 * share one stored value.
 */
private const val KEY_ENGINEERING_LOG_POSITION = "engineering_log_position"
private const val KEY_ENGINEERING_MOCK_LOCATION = "engineering_mock_location"
private const val KEY_ENGINEERING_SELECTED_ENVIRONMENT = "engineering_selected_environment"
private const val KEY_ENGINEERING_OTP_ENABLED = "engineering_otp_enabled"
private const val KEY_ENGINEERING_DRAW_LOGGED_POS = "engineering_draw_logged_pos"
private const val KEY_ENGINEERING_DRAW_VEHILE_PATHS = "engineering_draw_vehicle_paths"
private const val KEY_ENGINEERING_SHOW_MOCK_TICKETS = "engineering_show_mock_tickets"
private const val KEY_ENGINEERING_SIMULATE_NO_TICKETS = "engineering_simulate_no_tickets"
private const val KEY_ENGINEERING_SIMULATE_APP_RETIREMENT = "engineering_simulate_app_retirement"
private const val KEY_ENGINEERING_SIMULATE_SLOW_NETWORK = "engineering_simulate_slow_network"
private const val KEY_ENGINEERING_ALL_BUS_DIRECTIONS_ARE_BIKES = "engineering_all_bus_directions_are_bikes"
private const val KEY_ENGINEERING_ALL_MEETINGS_MATCH = "engineering_all_meetings_match"
