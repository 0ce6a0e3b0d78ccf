/*
 * Providers a PublicTransportStop names. Parcels carry them by constant name.
 */
package com.garvivik.travel.repositories.data

enum class PublicTransportProvider {
    SL, SJ
}
