package com.galnodex.datamobilex.core.remote.data.response.data.rest

import com.galnodex.datamobilex.common.obj.DataPart
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper

/**
 * Класс для ответов сервера, данные которых связанны со списковыми данными.
 * Тут лежат данные и инструкции для перевода InputStream в объекты сущностей.
 * В своей конструкции принимает исходный ответ и маппер "mapperObj" (json -> DataPart).
 */
class EntityWithListRemoteResponse<E>(
    response: RemoteResponse<DataPart<E>>,
    var mapperObj: JsonToDataPartMapper<E>
) : RemoteResponse<DataPart<E>>() {

    /**
     * Takes over the wrapped response's stream, status, extra data, error and headers.
     */
    init {
        this.inputStream = response.inputStream
        this.isSuccess = response.isSuccess
        this.additionalData = response.additionalData
        this.exception = response.exception
        this.headers = response.headers
    }

    /**
     * Parses the stream with the headers, once (the stream can be read only once; callers read obj more than once).
     * Throws if there is no stream or the mapper returns null.
     */
    val obj: DataPart<E> by lazy {
        if (inputStream != null) {
            val dataObj = mapperObj.map(inputStream!!, headers)
            if (dataObj != null) dataObj
            else throw Exception("RemoteMapper is null")
        } else {
            throw Exception("InputStream is null")
        }
    }

    /**
     * Does nothing when there is no stream.
     */
    fun close() {
        inputStream?.close()
    }
}
