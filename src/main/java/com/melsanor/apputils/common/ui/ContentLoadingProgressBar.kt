package com.melsanor.apputils.common.ui

/**
 * A progress bar that shows only once the work has taken a moment, and then stays up long enough
 * to be seen: AndroidX's.
 */
typealias ContentLoadingProgressBar = androidx.core.widget.ContentLoadingProgressBar
