/*
 * Holds a scan request keyed by docOutId and cell with a required pdfBarcode, while artId and
 * barcode may be null; toJson delegates the JSON layout to DocEgaisArtScanRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocEgaisArtScanRequestToJsonMapper

import org.json.JSONObject

data class DocEgaisArtScanRequest(
    val docOutId: String,
    val artId: String?,
    val barcode: String?,
    val pdfBarcode: String,
    val cell: String,
) : RestObjectBody() {
    override fun toJson(): JSONObject = DocEgaisArtScanRequestToJsonMapper().map(this)
}
