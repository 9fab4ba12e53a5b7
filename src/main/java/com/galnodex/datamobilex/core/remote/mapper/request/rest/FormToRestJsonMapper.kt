/*
 * Turns a form entity into the flat JSON object the REST request layer sends, with its title under
 * "name" and its data type reduced to its code.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.form.FormEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class FormToRestJsonMapper : Mapper<FormEntity, JSONObject> {
    override fun map(from: FormEntity): JSONObject {
        val json = JSONObject()
        json.put("id", from.id)
        json.put("name", from.title)
        json.put("type", from.dataType.code)
        // If parentId is null, org.json removes the key instead of writing JSON null, so the
        // object then has no parent_id.
        json.put("parent_id", from.parentId)
        return json
    }
}
