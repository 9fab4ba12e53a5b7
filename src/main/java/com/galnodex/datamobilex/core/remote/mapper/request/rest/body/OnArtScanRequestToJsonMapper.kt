/*
 * Builds the JSON body for an article scan: it first picks the gs1 value from the scanned barcode,
 * then writes it with the operation type, barcode, document id and cell.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanRequest
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class OnArtScanRequestToJsonMapper(
    val markingLocator: MarkingLocator
) : Mapper<OnArtScanRequest, JSONObject> {
    override fun map(from: OnArtScanRequest): JSONObject {
        // Stays empty for a GS1 or GS1 DataMatrix marking code, and also when barcodeArgs is null
        // or has no modified GS1 barcode.
        var gs1 = ""
        if (from.barcodeArgs?.isMarkingCode(markingLocator) == true
            && (from.barcodeArgs?.barcodeType == BarcodeTypes.GS1 || from.barcodeArgs?.barcodeType == BarcodeTypes.GS1_DATA_MATRIX)
        ) {
            // marking codes in GS1 formats are sent with an empty gs1 value
        } else {
            from.barcodeArgs?.modifiedGs1Barcode?.let { gs1 = it }
        }

        return JSONObject().apply {
            put("operation_type", from.operationType.value)
            // A null barcodeArgs puts null here, and org.json drops the key instead of sending
            // null.
            put("barcode", from.barcodeArgs?.barcode)
            put("doc_id", from.docOutId)
            put("cell_barcode", from.cell)
            put("gs1", gs1)
        }
    }
}
