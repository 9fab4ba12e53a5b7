/*
 * Writes the number, form id, value and value name of one doc form attribute, each through
 * putNullable; DocToRestJsonMapper and DocDetailToRestJsonMapper use it for filled header and row
 * attributes.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocFormAttributeToJsonMapper : Mapper<DocFormAttributeEntity, JSONObject> {

    override fun map(from: DocFormAttributeEntity): JSONObject {
        val obj = JSONObject()
        obj.putNullable("number", from.number?.number)
        obj.putNullable("form_id", from.formId)
        obj.putNullable("value", from.value)
        obj.putNullable("value_name", from.valueName)
        return obj
    }
}
