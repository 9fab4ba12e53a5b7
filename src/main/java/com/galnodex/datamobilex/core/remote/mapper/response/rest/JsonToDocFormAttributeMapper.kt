/*
 * Reads one document-form attribute from JSON into a DocFormAttributeEntity;
 * JsonToDocDetailEntityMapper applies it to each item of a detail's attributes list.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

open class JsonToDocFormAttributeMapper : JsonToEntityMapper<DocFormAttributeEntity>() {

    override fun getNew(): DocFormAttributeEntity = DocFormAttributeEntity()

    override fun parseElement(from: JsonReader, to: DocFormAttributeEntity, elementName: String) {
        // A number that getByNumber can't resolve is stored as ATTRIBUTE_1, not null; since the
        // detail mapper keys attributes by number and keeps the last duplicate, such an entry can
        // displace a real ATTRIBUTE_1.
        when (elementName) {
            "form_id" -> to.formId = from.readString()
            "number" -> to.number = DocFormAttributeNumber.getByNumber(from.readIntOrZero()) ?: DocFormAttributeNumber.ATTRIBUTE_1
            "value" -> to.value = from.readString()
            "value_name" -> to.valueName = from.readString()
            else -> from.skipValue()
        }
    }

}
