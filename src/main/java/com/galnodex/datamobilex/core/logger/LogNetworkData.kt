/*
 * Mutable holder of request text and response code, message and body, all non-null strings.
 */
package com.galnodex.datamobilex.core.logger

class LogNetworkData(
    var requestMessage: String,
    var responseCode: String,
    var responseMessage: String,
    var responseBody: String
)
