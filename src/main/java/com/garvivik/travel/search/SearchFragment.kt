package com.garvivik.travel.search

private const val ARG_SEARCH_OPTIONS = "ARG_SEARCH_OPTIONS"

/**
 * Request codes must differ so each result can be matched to its picker.
 */
private const val LOCATION_PICKER_REQUEST_CODE = 1042

private const val WORK_PICKER_REQUEST_CODE = 1043
