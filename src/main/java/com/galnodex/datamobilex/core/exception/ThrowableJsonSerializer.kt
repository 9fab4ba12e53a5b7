/*
 * Writes a Throwable as a JSON object holding its toString, its cause's non-empty message and a
 * stack trace joined with CRLF.
 */
package com.galnodex.datamobilex.core.exception

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class ThrowableJsonSerializer : JsonSerializer<Throwable> {
    override fun serialize(
        throwable: Throwable?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        val json = JsonObject()
        // For a null throwable this writes the text "null".
        json.addProperty("throwable", throwable.toString())
        // Only the cause's message is used, never the throwable's own, and an empty message is
        // left out.
        throwable?.cause?.message?.takeIf { it.isNotEmpty() }?.let {
            json.addProperty("message", it)
        }
        (throwable?.cause?.stackTrace ?: throwable?.stackTrace)?.let {
            // When a cause exists its trace is used; otherwise the throwable's own trace is used.
            json.addProperty("stack_trace", it.joinToString("\r\n") { it.toString() })
        }
        return json
    }
}
