/*
 * Fetches the list of printer names from a server whose address, port and credentials come from
 * the print settings. exec first sends the HTTP request and then parses the body. Network,
 * HTTP-status and JSON problems all reach the caller as thrown exceptions rather than Either
 * values. The job from the base class is not used here.
 */
package com.galnodex.datamobilex.domain.interactors

import android.util.Base64
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException

class LoadKmServerPrintersInteractor(private val settings: PrintSettingsEntity) : NewBaseInteractor() {

	@Throws(Exception::class)
	fun exec(): List<String> {
		val response = sendRequest()
		return parseResponse(response)
	}

	@Throws(Exception::class)
	private fun sendRequest(): String {
		// The request uses plain HTTP with no TLS, so the Basic credentials below travel only
		// Base64-encoded.
		val url = URL("http://${settings.ipAddress}:${settings.port}/getPrinters")
		val conn = url.openConnection() as HttpURLConnection
		// A read timeout of zero means no read limit, so a server that accepts the connection but
		// never answers blocks this call.
		conn.readTimeout = 0
		// Connecting is limited to 10 seconds.
		conn.connectTimeout = 10000
		conn.requestMethod = "POST"
		conn.doInput = true
		conn.doOutput = true

		// Параметры авторизации в заголовке
		val authString = "${settings.userName}:${settings.password}"
		// NO_WRAP keeps the encoded credentials on a single line, which the header value needs.
		val authStringEnc = Base64.encodeToString(authString.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
		conn.setRequestProperty("Authorization", "Basic $authStringEnc")

		// Прочие настройки заголовка
		conn.setRequestProperty("Content-Type", "application/json")
		conn.setRequestProperty("Accept", "text/json")
		try {
			// отправка запроса
			val os: OutputStream = conn.outputStream
			val writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
			writer.write("")
			writer.flush()
			writer.close()
			os.close()
		} catch (e: Exception) {
			e.printStackTrace()
			// Any failure while opening or writing the body is reported as the server being
			// unavailable, and the cause is only printed.
			throw Exception("Сервер КМ недоступен")
		}

		// обработка ответа
		val responseCode = conn.responseCode
		val responseBody: String
		// A 2xx status returns the body, 403 gets its own message, and every other status gets the
		// generic message.
		if (responseCode in 200 until 300) {
			responseBody = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
		} else if (conn.responseCode == 403) {
			throw DMException("Пользователь не авторизован")
		} else {
			throw DMException("Список принтеров недоступен")
		}
		return responseBody
	}

	@Throws(JSONException::class)
	private fun parseResponse(responseBody: String): List<String> {
		val printersList = mutableListOf<String>()
		// The body must be a top-level JSON array, otherwise JSONException is thrown. For example,
		// ["A","B"] gives a list of two names.
		val jsonArray = JSONArray(responseBody)
		for (i in 0 until jsonArray.length()) {
			val printerName = jsonArray.getString(i)
			printersList.add(printerName)
		}
		return printersList
	}
}
