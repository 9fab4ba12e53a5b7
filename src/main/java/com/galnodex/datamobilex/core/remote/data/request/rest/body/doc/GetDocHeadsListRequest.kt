package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.GetDocHeadsRequestToJsonMapper
import org.json.JSONObject

/**
 * Класс запроса для получения списка шапок документов.
 *
 * @property docIds Список идентификаторов документов, для которых требуется получить шапки.
 */
data class GetDocHeadsListRequest(
    val docIds: List<String>,
) : RestObjectBody() {
    /**
     * docIds is stored as passed. Changes to a mutable list given here show up in later toJson
     * output.
     */
    override fun toJson(): JSONObject {
        return GetDocHeadsRequestToJsonMapper().map(this)
    }
}
