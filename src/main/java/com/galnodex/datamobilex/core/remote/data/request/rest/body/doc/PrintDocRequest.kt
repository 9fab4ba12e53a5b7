/*
 * Carries only a document id for a print request and turns it into a JSON body.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.PrintDocRequestToJsonMapper
import org.json.JSONObject

data class PrintDocRequest(
    val docId: String
): RestObjectBody() {
    /**
     * Delegates to a fresh mapper on each call.
     */
    override fun toJson(): JSONObject {
        return PrintDocRequestToJsonMapper().map(this)
    }
}
