package com.garvivik.travel.search

/**
 * View type ids must stay distinct from each other.
 */
private const val ITEM_TYPE_ROUTE = 0

private const val ITEM_TYPE_HEADER = 1

private const val ITEM_TYPE_EMPTY_STATE = 2
