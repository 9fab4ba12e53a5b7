/*
 * Serializes a barcode template into one semicolon-separated line for a file. It writes the fields
 * in a fixed order, and the reading side depends on that order. The serial-number list is embedded
 * as JSON array text in the last field.
 */
package com.galnodex.datamobilex.repositories.mappers

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ListToJsonArrayMapper

class FromBarcodeTemplateToFileFormatString {

    fun map(from: BarcodeTemplate): String {
        // Each absent segment writes -1 for both bounds, and null text fields write an empty
        // string, so the field count stays fixed; a barcode segment from 0 to 12 contributes
        // "0;12;". Every field, including the last, is followed by ';'.
        val sb = StringBuilder("")
            .append(from.templateType.value)
            .append(';')
            .append(from.totalLength)
            .append(';')
            .append(from.allowedBarcodeTypes.value)
            .append(';')
            .append(from.prefix)
            .append(';')
            .append(from.barcodeSegment?.start ?: "-1")
            .append(';')
            .append(from.barcodeSegment?.end ?: "-1")
            .append(';')
            .append(from.kgSegment?.start ?: "-1")
            .append(';')
            .append(from.kgSegment?.end ?: "-1")
            .append(';')
            .append(from.gmSegment?.start ?: "-1")
            .append(';')
            .append(from.gmSegment?.end ?: "-1")
            .append(';')
            .append(from.snSegment?.start ?: "-1")
            .append(';')
            .append(from.snSegment?.end ?: "-1")
            .append(';')
            .append(from.qtySegment?.start ?: "-1")
            .append(';')
            .append(from.qtySegment?.end ?: "-1")
            .append(';')
            .append(from.id)
            .append(';')
            .append(from.priceRubSegment?.start ?: "-1")
            .append(';')
            .append(from.priceRubSegment?.end ?: "-1")
            .append(';')
            .append(from.priceKopSegment?.start ?: "-1")
            .append(';')
            .append(from.priceKopSegment?.end ?: "-1")
            .append(';')
            .append(from.name ?: "")
            .append(';')
            .append(from.grammDigits ?: "")
            .append(';')
            .append(from.isUseTareWeight)
            .append(';')
            .append(from.prefixBlock ?: "")
            .append(';')
            .append(from.barcodeQRBlock ?: "")
            .append(';')
            .append(from.qtyBlock ?: "")
            .append(';')
            .append(from.delimiter.value)
            .append(';')
        // Each Serial goes through BarcodeTemplateSerialToJsonMapper, and the resulting array's
        // string form is appended.
        val snListMapped = ListToJsonArrayMapper(BarcodeTemplateSerialToJsonMapper()).map(from.snList.toList())
        sb.append(snListMapped)
            .append(';')
        return sb.toString()
    }
}
