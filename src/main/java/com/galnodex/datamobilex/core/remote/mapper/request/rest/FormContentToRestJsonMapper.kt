/*
 * Serializes a FormContentEntity as id, name and form_id, with value sent as name and formParentId
 * sent as form_id.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class FormContentToRestJsonMapper : Mapper<FormContentEntity, JSONObject> {

    override fun map(from: FormContentEntity): JSONObject {
        val obj = JSONObject()
        obj.put("id", from.id)
        obj.put("name", from.value)
        obj.put("form_id", from.formParentId)
        return obj
    }

}
