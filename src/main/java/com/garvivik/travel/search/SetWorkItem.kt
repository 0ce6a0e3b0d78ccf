/*
 * Stateless picker item declared as an object, so every reference is the same instance.
 */
package com.garvivik.travel.search

object SetWorkItem : LocationPickerItem()
