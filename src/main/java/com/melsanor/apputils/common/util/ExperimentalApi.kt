package com.melsanor.apputils.common.util

/**
 * Marks API that may still change; callers opt in to use it.
 */
@RequiresOptIn(message = "This API is experimental and may change.", level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ExperimentalApi
