/*
 * Turns an HTTP response body into a FastAccessGeneralResult by choosing a parse path from the
 * Content-Type header. JSON bodies are parsed as a list of FastAccessResult, and every other type
 * is read as plain text. The chosen type is stored alongside the content. This class overrides the
 * header-aware map directly, so the base object loop and the empty parseElement are not used on
 * this path.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.domain.entities.ResponseContentType
import okhttp3.Headers
import java.io.InputStream

class JsonToFastAccessGeneralResultMapper: JsonToEntityMapper<FastAccessGeneralResult>(){

    override fun parseElement(from: JsonReader, to: FastAccessGeneralResult, elementName: String) {

    }

    override fun getNew(): FastAccessGeneralResult = FastAccessGeneralResult()

    override fun map(inputStream: InputStream, headers: Headers?): FastAccessGeneralResult {
        val entity = FastAccessGeneralResult()
        // With no headers or no Content-Type, the body is treated as TEXT.
        var contentType: String? = headers?.get("Content-Type")
        var contentReponseType = when{
            // The match uses startsWith, so a header with parameters such as "application/json;
            // charset=utf-8" still counts as JSON.
            contentType != null && contentType.startsWith("application/json") -> ResponseContentType.JSON
            contentType != null && contentType.startsWith("text/html") -> ResponseContentType.HTML
            contentType != null && contentType.startsWith("text/url") -> ResponseContentType.URL
            else -> ResponseContentType.TEXT
        }

        when(contentReponseType){
            // The JSON body must be a top-level array of result objects.
            ResponseContentType.JSON -> entity.json = JsonListToListMapper(JsonToFastAccessResultMapper()).map(inputStream)
            // The body is read in full as UTF-8 text and the stream is closed by use. URL and TEXT
            // are read the same way.
            ResponseContentType.HTML -> entity.text = inputStream.bufferedReader().use {it.readText()}
            ResponseContentType.URL -> entity.text = inputStream.bufferedReader().use {it.readText()}
            ResponseContentType.TEXT -> entity.text = inputStream.bufferedReader().use {it.readText()}
        }

        entity.responseContentType = contentReponseType
        return entity
    }
}
