/*
 * Gives every JSON object mapper a shared loop that opens an object, creates the target with
 * getNew and passes each key to parseElement until the object ends. A string input is encoded as
 * UTF-8 and a stream input is wrapped in a JsonReader, so both reach that same loop. Reader errors
 * are rethrown as plain Exceptions.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader

abstract class JsonToEntityMapper<To>: RemoteToEntityMapper<To>(), Mapper<JsonReader, To>
{
    fun map(string: String): To {
        return map(ByteArrayInputStream(string.toByteArray(Charsets.UTF_8)))
    }

    override fun map(inputStream: InputStream): To {
        // The nested use blocks close the JsonReader, the InputStreamReader and the stream, even
        // when mapping throws.
        return inputStream.use {
            InputStreamReader(inputStream).use {
                JsonReader(it).use { reader ->
                    map(reader)
                }
            }
        }
    }

    override fun map(from: JsonReader): To {
        try {
            // If the current value is not an object, beginObject throws before the inner try, so
            // that error is not tagged with a key name.
            from.beginObject()
            val to = getNew()

            while (from.hasNext()) {
                val elementName = from.nextName()
                try {
                    parseElement(from, to, elementName)
                }catch (ex: IllegalStateException){
                    throw Exception("$elementName: ${ex.message}")
                }
            }
            from.endObject()
            return to
        } catch (ex: MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
    }

    /**
     * An implementation must read or skip exactly one value for elementName.
     */
    abstract fun parseElement(from: JsonReader, to: To, elementName: String)
    abstract fun getNew() : To
}
