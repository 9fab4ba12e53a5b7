/*
 * Builds a FormEntity from one JSON object by copying id, name and parent_id as strings and
 * turning the numeric type code into a FormDataType.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.form.FormEntity

class JsonToFormEntityMapper : JsonToEntityMapper<FormEntity>() {

    companion object {
        private const val KEY_VALUES_ID = "id"
        private const val KEY_VALUES_TITLE = "name"
        private const val KEY_VALUES_DATA_TYPE = "type"
        private const val KEY_VALUES_PARENT_ID = "parent_id"
    }

    override fun getNew(): FormEntity = FormEntity()

    override fun parseElement(from: JsonReader, to: FormEntity, elementName: String) {
        when (elementName) {
            KEY_VALUES_ID -> to.id = from.readString()
            KEY_VALUES_TITLE -> to.title = from.readString()
            // TEXT is the fallback at both steps. A null code is replaced by TEXT's code, and a
            // code that getByCode does not match also yields TEXT, so this branch never leaves
            // dataType null.
            KEY_VALUES_DATA_TYPE -> {
                val type = from.readInt() ?: FormDataType.TEXT.code
                to.dataType = FormDataType.getByCode(type) ?: FormDataType.TEXT
            }
            KEY_VALUES_PARENT_ID -> to.parentId = from.readString()
            else -> from.skipValue()
        }
    }

}
