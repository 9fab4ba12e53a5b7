/*
 * Gson adapter that stores Delimiter as its integer value; it writes 0 for null and falls back to
 * SEMICOLON's value when there is no reader.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.galnodex.datamobilex.common.enums.Delimiter

class DelimiterJsonAdapter : TypeAdapter<Delimiter>() {
    override fun write(writer: JsonWriter?, value: Delimiter?) {
        writer?.jsonValue(if (value == null) "0" else value.value.toString())
    }

    override fun read(reader: JsonReader?): Delimiter =
        Delimiter.getByValue(reader?.nextInt() ?: Delimiter.SEMICOLON.value)
}
