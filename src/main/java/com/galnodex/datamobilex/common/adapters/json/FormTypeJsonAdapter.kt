/*
 * Gson adapter that stores a FormType as its integer value: a null value is written as 0, and
 * reading goes through FormType.getByValue, so unknown numbers become BODY.
 */
package com.galnodex.datamobilex.common.adapters.json

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.galnodex.datamobilex.common.enums.FormType

class FormTypeJsonAdapter: TypeAdapter<FormType>() {

    override fun write(out: JsonWriter?, value: FormType?) {
        out?.jsonValue(value?.value?.toString() ?: "0")
    }

    override fun read(reader: JsonReader?): FormType {
        return FormType.getByValue(reader?.nextInt() ?: FormType.BODY.value)
    }

}
