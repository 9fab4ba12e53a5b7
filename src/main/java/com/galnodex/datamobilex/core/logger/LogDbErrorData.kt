/*
 * Holds a nullable error message with a required stacktrace string.
 */
package com.galnodex.datamobilex.core.logger

class LogDbErrorData(
    var message: String?,
    var stacktrace: String
)
