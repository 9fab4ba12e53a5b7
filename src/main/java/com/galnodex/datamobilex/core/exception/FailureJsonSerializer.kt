/*
 * Turns a Failure into a JSON object that records its runtime class name and its fields in
 * snake_case, with any Throwable field written by ThrowableJsonSerializer.
 */
package com.galnodex.datamobilex.core.exception

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Failure json serializer.
 */
class FailureJsonSerializer : JsonSerializer<Failure> {
    /**
     * A private Gson with its own naming policy and Throwable adapter; the context passed to
     * serialize is never used.
     */
    private val gson: Gson =
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeHierarchyAdapter(Throwable::class.java, ThrowableJsonSerializer())
            .create()

    override fun serialize(
        src: Failure?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        return buildMap<String, Any?> {
            // The fully qualified class name goes under "failure". A field whose snake_case name
            // is also failure would overwrite it in putAll.
            put("failure", src?.javaClass?.name)
            // src must be non-null: for null, toJsonTree yields JsonNull and asJsonObject throws.
            putAll(gson.toJsonTree(src).asJsonObject.asMap())
        }.let { gson.toJsonTree(it) }
    }
}
