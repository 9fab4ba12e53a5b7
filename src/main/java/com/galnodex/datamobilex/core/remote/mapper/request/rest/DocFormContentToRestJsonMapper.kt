/*
 * Builds the REST request body for a single DocFormContentEntity by copying its fields into a new
 * JSONObject under the RestDocFormContentConst keys. The result holds a document, form, row and
 * article reference plus the form content value.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.core.remote.data.consts.rest.RestDocFormContentConst
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

/**
 * Класс-маппер DocFormContentEntity в JSONObject (RESTApi Body)
 *
 */
class DocFormContentToRestJsonMapper :
    Mapper<DocFormContentEntity, JSONObject> {

    /**
     * Call map
     *
     * @param from
     * @return DocFormContentEntity в JSONObject
     */
    override fun map(from: DocFormContentEntity): JSONObject {
        val jsonBody = JSONObject()

        jsonBody.put(RestDocFormContentConst.DOC_ID, from.docId)
        jsonBody.put(RestDocFormContentConst.FORM_ID, from.formId)
        jsonBody.put(RestDocFormContentConst.ROW_ID, from.rowId)
        jsonBody.put(RestDocFormContentConst.ART_ID, from.artId)
        // The formContentId field is sent under the VALUE key, and
        // JsonToDocFormContentEntityMapper reads VALUE back into formContentId, so both mappers
        // must keep this pairing if either changes.
        jsonBody.put(RestDocFormContentConst.VALUE, from.formContentId)

        return jsonBody
    }
}
