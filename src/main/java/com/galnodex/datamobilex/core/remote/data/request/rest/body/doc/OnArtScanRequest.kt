/*
 * Packs an article scan for a document into a JSON body, and gives the marking locator this class
 * keeps to the mapper that builds it.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.OnArtScanRequestToJsonMapper
import org.json.JSONObject

data class OnArtScanRequest(
    private val markingLocator: MarkingLocator,
    val operationType: OperationType,
    val barcodeArgs: BarcodeArgs?,
    val docOutId: String,
    val cell: String,
    val isEgaisArt: Boolean,
    val isPalletArt: Boolean,
) : RestObjectBody() {
    /**
     * Each call creates a new mapper around the locator.
     */
    override fun toJson(): JSONObject {
        return OnArtScanRequestToJsonMapper(markingLocator)
            .map(this)
    }
}
