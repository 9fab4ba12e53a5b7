/*
 * Keeps one True API exchange in mutable fields, each null until set: method, address, time,
 * request and response data with code and message, and an error's message and stack trace.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi.logs

/**
 * Запись лога обмена с True API (строится TrueApiLogBuilder, пишется LoggerImpl).
 */
class TrueApiLog {
    var method: String? = null
    var fullUrl: String? = null
    var timestamp: Long? = null
    var dateTime: String? = null
    var request: Data? = null
    var response: Data? = null
    var responseException: ErrorData? = null

    class Data {
        var headers: HashMap<String, String>? = null
        var body: Any? = null
        var code: Int? = null
        var message: String? = null
    }

    class ErrorData {
        var message: String? = null
        var stackTrace: String? = null
    }
}
