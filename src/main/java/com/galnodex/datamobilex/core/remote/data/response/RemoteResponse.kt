package com.galnodex.datamobilex.core.remote.data.response

import okhttp3.Headers
import java.io.InputStream

/**
 * Сырой ответ сервера: поток тела, признак успеха, заголовки и ошибка.
 * Наследники (EntityRemoteResponse, ListRemoteResponse, EntityWithListRemoteResponse) переводят
 * поток в объекты типа [D].
 */
open class RemoteResponse<in D> {
    var inputStream: InputStream? = null
    var isSuccess: Boolean = false
    var additionalData: RemoteResponseData? = null
    var exception: Exception? = null
    var headers: Headers? = null
}
