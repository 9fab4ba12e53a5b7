/*
 * Holds a snapshot of an HTTP response. initFromHttpUrlConn copies the method, headers, status and
 * body stream from a connection, and getInputStream hands the body out either directly or as an
 * in-memory copy. The body stream must be set by initFromHttpUrlConn or setInputStream before any
 * read.
 */
package com.galnodex.datamobilex.common.obj.network

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Locale

class BaseNetwork {

    var url: String = ""

    var httpMethod: HttpMethod = HttpMethod.NONE

    var headersMap: Map<String, List<String>> = hashMapOf()

    /**
     * Being lateinit, reading it before either setter runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputStream: InputStream

    var responseCode: Int = 0

    var responseMessage: String = ""

    @Throws(IOException::class)
    fun initFromHttpUrlConn(conn: HttpURLConnection): BaseNetwork {
        // valueOf throws IllegalArgumentException if the uppercased name matches no HttpMethod
        // constant.
        httpMethod = HttpMethod.valueOf(conn.requestMethod.uppercase(Locale.getDefault()))
        headersMap = conn.headerFields
        // HttpURLConnection throws IOException here for error statuses, so the status fields below
        // stay unset then.
        inputStream = conn.inputStream
        responseCode = conn.responseCode
        responseMessage = conn.responseMessage
        url = conn.url.toString()
        return this
    }

    fun setInputStream(inputStream: InputStream) {
        this.inputStream = inputStream
    }


    /**
     * Method getInputStream
     * Вернуть поток выходных данных
     * если isSafety = true, значит, будет возвращен клонированный поток
     *
     * @param isSafety[Boolean]
     * @return InputStream
     */
    @Throws(IOException::class)
    fun getInputStream(isSafety: Boolean): InputStream {
        Log.d("BaseNetwork", "Запросили поток!")

        if(isSafety) {
            // Объявляем локальные переменные, для работы с входным потоком
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Создаем новый поток, для полного цикла обработки
            inputStream.use { inputs ->
                byteArrayOutputStream.use { outputs ->
                    inputs.copyTo(outputs)
                }
            }
            byteArrayOutputStream.flush()
            // use closed the drained original, so it is replaced with a fresh copy of the bytes,
            // letting later calls read the body again; the caller gets a second, independent copy.
            inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            // Возвращаем поток для дальнейшей обработки
            return ByteArrayInputStream(byteArrayOutputStream.toByteArray())
        } else {
            // Returns the stored stream itself, so reading it consumes the body for every later
            // call.
            return inputStream
        }
    }

    enum class HttpMethod {
        POST, GET, PUT, HEAD, DELETE, CONNECT, OPTIONS, TRACE, PATCH, NONE
    }
}
