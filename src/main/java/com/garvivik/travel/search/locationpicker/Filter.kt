package com.garvivik.travel.search.locationpicker

/**
 * Specific filter to be applied after activity launch.
 */
enum class Filter {
    /**
     * Only recent items.
     */
    RECENTS,
    /**
     * Only restaurants.
     */
    RESTAURANTS,
    /**
     * Only meetings.
     */
    MEETINGS,
    /**
     * Only saved favorites.
     */
    SAVED,
    /**
     * Apply the specified search filter text.
     */
    SEARCH,
}
