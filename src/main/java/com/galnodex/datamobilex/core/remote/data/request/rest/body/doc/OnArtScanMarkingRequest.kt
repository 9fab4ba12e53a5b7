/*
 * Carries the operation type, barcodes, document id and cell for a marking scan, and supplies them
 * as a JSON request body.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.OnArtScanMarkingRequestToJsonMapper
import org.json.JSONObject

data class OnArtScanMarkingRequest(
    val operationType: OperationType,
    val barcode: String,
    val docOutId: String,
    val cell: String,
    val gs1Barcode: String
): RestObjectBody() {
    /**
     * Builds a fresh mapper on each call and returns its output unchanged.
     */
    override fun toJson(): JSONObject {
        return OnArtScanMarkingRequestToJsonMapper().map(this)
    }
}
