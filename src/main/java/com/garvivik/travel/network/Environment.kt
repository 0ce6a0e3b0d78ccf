package com.garvivik.travel.network

/**
 * A server the app can talk to, chosen in the engineering settings; TEST is the default.
 */
enum class Environment(val baseUrl: String, val apiKey: String) {
    /**
     * The campus server on this machine's loopback, on the port the system property
     * travel.server.port names (8089 when unset).
     */
    TEST("http://127.0.0.1:${System.getProperty("travel.server.port") ?: "8089"}/", "campus-test-key");

    companion object {
        fun fromOrdinal(ordinal: Int): Environment = values()[ordinal]
    }
}
