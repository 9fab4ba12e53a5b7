/*
 * Holds one cloud exchange in mutable fields, each null until set: call identity, time, request
 * and response, and error details.
 */
package com.galnodex.datamobilex.core.remote.cloud

/**
 * Запись сетевого лога обмена с облаком (строится CloudRetrofitLogBuilder, пишется LoggerImpl).
 */
class CloudRetrofitLog {
    var method: String? = null
    var function: String? = null
    var url: String? = null
    var fullUrl: String? = null
    var timestamp: Long? = null
    var dateTime: String? = null
    var request: Data? = null
    var response: Data? = null
    var responseException: ErrorData? = null

    class Data {
        var headers: Map<String, String>? = null
        /**
         * Typed as Any, so the body can hold any payload object.
         */
        var body: Any? = null
    }

    class ErrorData {
        var message: String? = null
        var stackTrace: String? = null
    }
}
