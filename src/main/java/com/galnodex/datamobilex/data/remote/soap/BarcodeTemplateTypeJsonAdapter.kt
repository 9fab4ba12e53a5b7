/*
 * Gson adapter that shifts BarcodeTemplateType values by one between the app and the wire.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType

/**
 * Адаптер Gson для BarcodeTemplateType: при записи значение уменьшается на 1,
 * при чтении увеличивается на 1.
 */
class BarcodeTemplateTypeJsonAdapter : TypeAdapter<BarcodeTemplateType>() {

    override fun write(writer: JsonWriter?, value: BarcodeTemplateType?) {
        val intValue = value?.value
        // A value of zero or less, or a null, is written as JSON null; value 3, for example, goes
        // out as 2.
        if (intValue != null && intValue > 0) {
            writer?.jsonValue((intValue - 1).toString())
        } else {
            writer?.nullValue()
        }
    }

    override fun read(reader: JsonReader?): BarcodeTemplateType {
        // Reading 2 looks up value 3; with no reader, NONE's value plus one is looked up.
        return BarcodeTemplateType.getByValue((reader?.nextInt() ?: BarcodeTemplateType.NONE.value) + 1)
    }
}
