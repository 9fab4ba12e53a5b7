package com.galnodex.datamobilex.core.remote.data.response

/**
 * Класс для хранения данных ответа сервера.
 *
 * @property responseCode [Int?] Код ответа сервера.
 */
class RemoteResponseData() {
    /**
     * A val with no constructor parameter, so it is always null.
     */
    val responseCode: Int? = null

}
