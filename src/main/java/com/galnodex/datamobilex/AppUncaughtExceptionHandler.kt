/*
 * Logs each uncaught exception, then passes it to whichever default handler existed when this
 * handler was constructed.
 */
package com.galnodex.datamobilex

import com.galnodex.datamobilex.core.logger.Logger

class AppUncaughtExceptionHandler(private val logger: Logger) : Thread.UncaughtExceptionHandler {

    var oldHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logger.writeError(throwable)
        // With no earlier default handler, the exception is only logged.
        oldHandler?.uncaughtException(thread, throwable)
    }

}
