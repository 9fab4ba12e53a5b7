/*
 * Converts a stored barcode template entity, which marks absent integers with sentinels, into the
 * domain BarcodeTemplate, where those values become null. Each start/end column pair becomes one
 * BarcodeSegment, or null when neither end is set. The serial list is converted item by item with
 * a new serial mapper. createdAt and updatedAt are copied after construction because they are not
 * constructor arguments.
 */
package com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates

import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.data.db.mappers.BarcodeTemplateSerialEntityToBarcodeTemplateSerialMapper
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

class BarcodeTemplateEntityToBarcodeTemplateMapper {

    companion object {
        /**
         * Sentinel for an absent integer column; the reverse mapper writes the same value for null
         * fields.
         */
        const val UNDEFINED = -1
    }

    fun map(from: BarcodeTemplateEntity): BarcodeTemplate {
        // Only exactly -1 means absent here; 0 or any other negative length is passed through
        // unchanged.
        val totalLength = if (from.totalLength == UNDEFINED) null else from.totalLength

        // Uses the same rules as getBarcodeSegmentOrNull; see that method for the missing-end
        // cases.
        val bcSegment = when {
            from.bcStart > -1 && from.bcEnd > -1 -> BarcodeSegment(from.bcStart, from.bcEnd)
            from.bcEnd > -1 -> BarcodeSegment(1, from.bcEnd)
            from.bcStart > -1 -> BarcodeSegment(from.bcStart, 1)
            else -> null
        }

        // The block fields use > 0 rather than the sentinel, so a stored 0 or any negative value
        // also becomes null.
        val qrBarcodeBlock = if (from.qrBarcodeBlock > 0) from.qrBarcodeBlock else null
        val qtyBlock = if (from.qtyBlock > 0) from.qtyBlock else null
        val prefixBlock = if (from.prefixBlock > 0) from.prefixBlock else null
        // Unlike the block fields, 0 is kept here; only -1 becomes null.
        val grammDigit = if (from.grammDigit == UNDEFINED) null else from.grammDigit

        return BarcodeTemplate(
            id = from.id,
            name = from.name,
            templateType = from.templateType,
            totalLength = totalLength,
            allowedBarcodeTypes = from.barcodeType,
            prefix = from.prefix,
            barcodeSegment = bcSegment,
            kgSegment = getBarcodeSegmentOrNull(from.kgStart, from.kgEnd),
            gmSegment = getBarcodeSegmentOrNull(from.gmStart, from.gmEnd),
            isUseTareWeight = from.isUseTareWeight,
            snSegment = getBarcodeSegmentOrNull(from.snStart, from.snEnd),
            snType = from.snType,
            snDateMask = from.snDateMask,
            qtySegment = getBarcodeSegmentOrNull(from.qtyStart, from.qtyEnd),
            priceRubSegment = getBarcodeSegmentOrNull(from.priceRubStart, from.priceRubEnd),
            priceKopSegment = getBarcodeSegmentOrNull(from.priceKopStart, from.priceKopEnd),
            delimiter = from.delimiter,
            snList = from.snList.map { BarcodeTemplateSerialEntityToBarcodeTemplateSerialMapper().map(it) }.toMutableList(),
            barcodeQRBlock = qrBarcodeBlock,
            grammDigits = grammDigit,
            qtyBlock = qtyBlock,
            prefixBlock = prefixBlock
        ).apply {
            // Timestamps are properties set after construction, so they are assigned in apply.
            createdAt = from.createdAt
            updatedAt = from.updatedAt
        }
    }

    /**
     * A position counts as set when it is above -1, so 0 is valid. A missing end is filled with 1.
     * For example, start -1 and end 8 give BarcodeSegment(1, 8), start 3 and end -1 give
     * BarcodeSegment(3, 1), and both -1 give null.
     */
    private fun getBarcodeSegmentOrNull(start: Int, end: Int): BarcodeSegment? {
        return when {
            start > -1 && end > -1 -> BarcodeSegment(start, end)
            end > -1 -> BarcodeSegment(1, end)
            start > -1 -> BarcodeSegment(start, 1)
            else -> null
        }
    }
}
