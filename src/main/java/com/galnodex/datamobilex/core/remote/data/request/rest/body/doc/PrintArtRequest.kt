/*
 * Holds article data for a print request, with price, barcodes, quantity and print options, and
 * turns it into JSON through a mapper built on each call.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.PrintArtRequestToJsonMapper
import org.json.JSONObject

data class PrintArtRequest(
    val artId: String,
    val price: Float,
    val barcode: String,
    val fullBarcode: String,
    val qty: Int,
    val qtyInt: String,
    val qtyFraction: String,
    val artSn: String,
    val gs1: String,
    val isNeedPrintCopy: Boolean,
    val unitName: String?,
    val isKM: Boolean
) : RestObjectBody() {
    override fun toJson(): JSONObject {
        return PrintArtRequestToJsonMapper().map(this)
    }
}
