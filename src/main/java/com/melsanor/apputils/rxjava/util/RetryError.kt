package com.melsanor.apputils.rxjava.util

/** An error together with the number of retries made so far.  */
class RetryError(val error: Throwable, val retryCount: Int)
