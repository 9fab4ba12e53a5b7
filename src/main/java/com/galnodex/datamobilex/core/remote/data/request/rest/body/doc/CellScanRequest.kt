/*
 * Holds the fields of a cell scan request and turns them into a JSONObject by passing the whole
 * instance to CellScanRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.CellScanRequestToJsonMapper

import org.json.JSONObject

data class CellScanRequest(
    val operationType: OperationType,
    val docOutId: String,
    val cellBarcode: String,
    val artId: String,
    val barcode: String,
) : RestObjectBody() {

    /**
     * A new mapper is built on every call, and the JSON keys are set by that mapper.
     */
    override fun toJson(): JSONObject = CellScanRequestToJsonMapper().map(this)
}
