/*
 * Holds an article id, barcode and quantity as a REST object body, and toJson passes the whole
 * instance to a new PrintKmRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.PrintKmRequestToJsonMapper
import org.json.JSONObject

data class PrintKmRequest(
    val artId: String,
    val barcode: String,
    val qty: Int,
) : RestObjectBody() {

    override fun toJson(): JSONObject = PrintKmRequestToJsonMapper().map(this)
}
