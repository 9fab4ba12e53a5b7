/*
 * Wraps a single template id as a REST object body; toJson passes the key name template_id and the
 * id to a generic string mapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.AnyStringRequestToJsonMapper
import org.json.JSONObject

class TemplateIdRequest(val templateId: String) : RestObjectBody() {
    override fun toJson(): JSONObject = AnyStringRequestToJsonMapper("template_id").map(templateId)
}
