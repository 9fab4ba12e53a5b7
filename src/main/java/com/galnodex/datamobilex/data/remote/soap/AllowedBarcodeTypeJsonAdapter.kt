/*
 * Gson adapter that stores AllowedBarcodeTypes as its raw integer value; null is written as 0, and
 * a missing reader falls back to ANY's value before the lookup.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes

class AllowedBarcodeTypeJsonAdapter : TypeAdapter<AllowedBarcodeTypes>() {
    override fun write(writer: JsonWriter?, value: AllowedBarcodeTypes?) {
        writer?.jsonValue(if (value == null) "0" else value.value.toString())
    }

    override fun read(reader: JsonReader?): AllowedBarcodeTypes =
        AllowedBarcodeTypes.getByValue(reader?.nextInt() ?: AllowedBarcodeTypes.ANY.value)
}
