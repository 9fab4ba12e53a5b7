/*
 * Gson adapter that stores SnDataType as its numeric value. A null type is written as 0, and
 * reading maps the number back through getById, using UNKNOWN's value when the reader is null.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.galnodex.datamobilex.common.enums.SnDataType

internal class SnDataTypeJsonAdapter : TypeAdapter<SnDataType>() {
    override fun write(writer: JsonWriter?, type: SnDataType?) {
        writer?.jsonValue((type?.value ?: 0).toString())
    }

    override fun read(reader: JsonReader?): SnDataType? {
        return SnDataType.getById(reader?.nextInt() ?: SnDataType.UNKNOWN.value)
    }
}
