package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.AnyStringRequestToJsonMapper

import org.json.JSONObject

/**
 * Represents a request to be sent to the server.
 *
 * @property barcode The barcode sent under [elementName].
 */
class BarcodeRequest(
    val barcode: String,
    val elementName: String = "barcode",
) : RestObjectBody() {

    /**
     * The JSON key comes from elementName, so callers can send the barcode under a key other than
     * the default.
     */
    override fun toJson(): JSONObject =
        AnyStringRequestToJsonMapper(elementName).map(barcode)
}
