/*
 * Names a document and a pack to print, and sends them as a JSON body built by a mapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.PrintDocPackRequestToJsonMapper
import org.json.JSONObject

data class PrintDocPackRequest(
    val docId: String,
    val pack: String
): RestObjectBody() {
    /**
     * Creates a new mapper on each call.
     */
    override fun toJson(): JSONObject {
        return PrintDocPackRequestToJsonMapper().map(this)
    }
}
