/*
 * Serializes a DocFormEntity for the forms array of DocToRestJsonMapper; formType and enterMode
 * are sent by their id rather than as nested objects.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocFormToRestJsonMapper : Mapper<DocFormEntity, JSONObject> {

    override fun map(from: DocFormEntity): JSONObject {
        val obj = JSONObject()
        obj.put("id", from.id)
        obj.put("doc_id", from.docId)
        obj.put("template_id", from.templateId)
        obj.put("is_required", from.isRequired)
        obj.put("form_type", from.formType.id)
        // attribute_number is left out when attributeNum is null, since put with a null value
        // writes no key.
        obj.put("attribute_number", from.attributeNum?.number)
        obj.put("is_check_by_task", from.isCheckByTask)
        obj.put("enter_mode", from.enterMode.id)
        return obj
    }

}
