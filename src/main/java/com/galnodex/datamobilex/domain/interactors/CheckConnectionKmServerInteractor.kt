/*
 * Checks that the KM server at the given address and port answers an authenticated request. It
 * POSTs an empty JSON body to the server's /Info path with Basic credentials. It returns true for
 * a 2xx response and false when the body cannot be written. It throws DMException for 403 or any
 * other status.
 */
package com.galnodex.datamobilex.domain.interactors

import android.util.Base64

import com.galnodex.datamobilex.common.obj.DMException

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class CheckConnectionKmServerInteractor(
    private val ip: String,
    private val port: Int,
    private val userName: String,
    private val password: String
) : NewBaseInteractor(){

    @Throws(DMException::class, IOException::class)
    fun exec(): Boolean {
        return sendRequest()
    }

    @Throws(DMException::class, IOException::class)
    private fun sendRequest(): Boolean {
        val connection =
            (URL("http://$ip:$port/Info").openConnection() as HttpURLConnection).apply {
                // A read timeout of 0 lets the response read wait without limit, while connecting
                // is capped at 10 seconds.
                readTimeout = 0
                connectTimeout = 10000
                requestMethod = "POST"
                doInput = true
                doOutput = true
                // NO_WRAP keeps the Base64 credentials on one line, as a header value requires.
                setRequestProperty("Authorization", "Basic " + Base64.encodeToString("$userName:$password".toByteArray(), Base64.NO_WRAP))
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "text/json")
            }
        try {
            try {
                // Closing the writer flushes it and closes the connection's output stream under it.
                BufferedWriter(OutputStreamWriter(connection.outputStream, "UTF-8")).use { it.write("") }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return if (connection.responseCode in 200 until 300) {
                true
            } else if (connection.responseCode == 403) {
                throw DMException("Пользователь не авторизован")
            } else {
                throw DMException("Сервер КМ недоступен")
            }
        } finally {
            // Runs on every exit path, including the early false return and both exceptions.
            connection.disconnect()
        }

    }


}
