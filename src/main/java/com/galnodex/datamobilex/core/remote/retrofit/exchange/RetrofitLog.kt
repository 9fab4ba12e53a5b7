package com.galnodex.datamobilex.core.remote.retrofit.exchange

/**
 * Запись сетевого лога REST-обмена: запрос, ответ и ошибка ответа.
 * Пишется в файл через Gson (RetrofitLogBuilder) и читается обратно эмулятором обмена
 * (NetworkLogResponseToRetrofitLogMapper, RetrofitLogToResponseMapper).
 */
class RetrofitLog {
    var method: String? = null
    var function: String? = null
    var url: String? = null
    var fullUrl: String? = null
    var timestamp: Long? = null
    var dateTime: String? = null
    var appVersion: String? = null
    var armVersion: String? = null
    var request: Data? = null
    var response: Data? = null
    var responseException: ErrorData? = null

    /**
     * Заголовки и тело запроса или ответа; код и сообщение есть только у ответа.
     */
    class Data {
        var headers: Map<String, String>? = null
        var body: Any? = null
        var code: Int? = null
        var message: String? = null
    }

    class ErrorData {
        var message: String? = null
        var stackTrace: String? = null
    }
}
