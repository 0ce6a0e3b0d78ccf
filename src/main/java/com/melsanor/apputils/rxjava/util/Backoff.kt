package com.melsanor.apputils.rxjava.util

/**
 * How long to wait before a retry.
 */
interface Backoff {
    /**
     * The delay in milliseconds before retry number [retryCount], counted from 1.
     */
    fun getDelayForAttempt(retryCount: Int): Long
}
