package com.garvivik.travel.util

import com.melsanor.apputils.common.util.removeClassFromStacktrace
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.exceptions.UndeliverableException
import timber.log.Timber
import java.io.IOException

/**
 * This class attempts to contain some of the ugly details
 * when dealing with errors and exceptions, especially when
 * working with rxjava.
 */
object ErrorUtils {

    interface WrappedError

    class WrappedThrowable(e: Throwable) : Throwable(e), WrappedError

    /**
     * Fatal errors are rethrown here and never logged; all others are logged.
     */
    fun onRxError(original: Throwable) {
        // This will throw fatal errors
        Exceptions.throwIfFatal(original)

        logException(original)
    }

    private fun isBug(throwable: Throwable): Boolean {
        // Checks the innermost error, so a RuntimeException inside rxjava wrappers still counts.
        return unwrapError(throwable) is RuntimeException
    }

    private fun wrapError(e: Throwable): Throwable {
        // Wrap the error and strip this class from its stacktrace
        return WrappedThrowable(e).removeClassFromStacktrace(ErrorUtils::class.java)
    }

    /**
     * Strips the wrappers added by [wrapError] and by rxjava to get at the underlying error.
     */
    private fun unwrapError(e: Throwable?): Throwable? {
        var error = e
        // A CompositeException is unwrapped from two cause levels down, and then unwrapping
        // continues.
        if (e is CompositeException) {
            error = unwrapError(e.cause?.cause)
        } else if (e is WrappedThrowable || e is UndeliverableException) {
            error = unwrapError(e?.cause)
        }

        return error
    }

    /**
     * Logs the error with Timber and, unless it is an IOException, records it in Crashlytics.
     *
     * @param error the error you want to log
     */
    fun logException(error: Throwable?) {
        // A null error is ignored.
        if (error == null) return

        // Crashlytics and Timber get the wrapped copy, without ErrorUtils frames; the IOException
        // check uses the error as passed in.
        val e = wrapError(error)

        // Do not send IOExceptions to Crashlytics.
        if (error !is IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        Timber.e(e)
    }
}
