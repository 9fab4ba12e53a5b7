/*
 * Reads a marking JSON object into a Kiz, one string field per known key, skipping the rest.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

open class JsonToDocDetailMarkingKizMapper : JsonToEntityMapper<Kiz>() {

    override fun getNew(): Kiz = Kiz()

    /**
     * Keys differ from property names: mark fills fullBarcode, which JsonToDocDetailEntityMapper
     * copies into the EGAIS mark, and tnvd fills tnved.
     */
    override fun parseElement(from: JsonReader, to: Kiz, elementName: String) {
        when (elementName) {
            "sn" -> to.sn = from.readStringOrEmpty()
            "ean" -> to.ean = from.readStringOrEmpty()
            "gtin" -> to.gtin = from.readStringOrEmpty()
            "mark" -> to.fullBarcode = from.readStringOrEmpty()
            "tnvd" -> to.tnved = from.readStringOrEmpty()
            "raw_mrc" -> to.rawMrc = from.readStringOrEmpty()
            "raw_barcode" -> to.rawBarcode = from.readStringOrEmpty()
            "decoded_mrc" -> to.decodedMrc = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

}
