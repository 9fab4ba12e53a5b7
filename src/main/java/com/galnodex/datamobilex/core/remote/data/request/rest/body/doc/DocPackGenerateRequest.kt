package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocPackGenerateRequestToJsonMapper
import org.json.JSONObject

/**
 * Запрос на генерацию документа пакета по идентификатору документа.
 *
 * @property docId Идентификатор документа, для которого необходимо сгенерировать пакет.
 */
data class DocPackGenerateRequest(
    val docId: String,
) : RestObjectBody() {
    /**
     * A new mapper is created on each call. The JSON keys are defined there, not by this class.
     */
    override fun toJson(): JSONObject {
        return DocPackGenerateRequestToJsonMapper().map(this)
    }
}
