/*
 * Writes BpoUnloadData as a Table element holding one Record per art, with a base64 barcode, an
 * empty container barcode and the quantity.
 */
package com.galnodex.datamobilex.core.remote.mapper.bpo

import android.util.Base64
import com.galnodex.datamobilex.common.obj.bpo.BpoUnloadData
import java.io.IOException

class BpoUnloadTableToXmlMapper : EntityToXmlMapper<BpoUnloadData>() {
    @Throws(IOException::class)
    override fun mapEntity(from: BpoUnloadData) {
        startTag("Table")

        from.arts.forEach {
            startTag("Record")
            // rawBarcode is used unless it is empty, in which case barcode is encoded.
            addAttribute(
                "BarCodeBase64",
                toBase64Barcode(it.rawBarcode.ifEmpty { it.barcode })
            ) // Кодируем в бейс 64
            addAttribute("ContainerBarcodeBase64", "")
            addAttribute("Quantity", it.qty)
            endTag("Record")
        }

        endTag("Table")
    }

    private fun toBase64Barcode(str: String): String {
        // CR and LF are dropped before encoding, and NO_WRAP keeps the base64 result on one line.
        val cleanStr = str.replace("\r", "").replace("\n", "")
        return Base64.encode(cleanStr.toByteArray(), Base64.NO_WRAP).toString(charset = Charsets.UTF_8)
    }
}
