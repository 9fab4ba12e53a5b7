/*
 * Fills a FormContentEntity from one JSON object: getNew supplies the empty entity, and
 * parseElement receives each field name with the reader at its value and copies the three known
 * keys into the entity.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

class JsonToFormContentEntityMapper : JsonToEntityMapper<FormContentEntity>() {

    companion object {
        private const val KEY_VALUES_FORM_ID = "form_id"
        private const val KEY_VALUES_ID = "id"
        /**
         * The JSON key name is stored in the value field, not in a name field.
         */
        private const val KEY_VALUES_VALUE = "name"
    }

    override fun getNew(): FormContentEntity = FormContentEntity()

    override fun parseElement(from: JsonReader, to: FormContentEntity, elementName: String) {
        when (elementName) {
            KEY_VALUES_FORM_ID -> to.formParentId = from.readString()
            KEY_VALUES_ID -> to.id = from.readString()
            KEY_VALUES_VALUE -> to.value = from.readString()
            else -> from.skipValue()
        }
    }

}
