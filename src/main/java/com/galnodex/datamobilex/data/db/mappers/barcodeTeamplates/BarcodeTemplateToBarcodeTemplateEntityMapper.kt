/*
 * Converts a domain BarcodeTemplate back into its storage entity, which is the inverse of the
 * entity-to-template mapper. Every nullable integer and every missing segment is written as
 * UNDEFINED. Segments are split into separate start and end columns. A segment read with a
 * filled-in end, such as entity start -1 and end 8 read as BarcodeSegment(1, 8), is written back
 * as start 1 and end 8, so the original -1 is not restored.
 */
package com.galnodex.datamobilex.data.db.mappers.barcodeTeamplates

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.data.db.mappers.BarcodeTemplateSerialToBarcodeTemplateSerialEntityMapper
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

class BarcodeTemplateToBarcodeTemplateEntityMapper {

    companion object {
        /**
         * Same -1 sentinel that the reading mapper checks for.
         */
        const val UNDEFINED = -1
    }

    /**
     * A null segment writes UNDEFINED to both its start and its end column.
     */
    fun map(from: BarcodeTemplate) = BarcodeTemplateEntity(
        id = from.id,
        name = from.name,
        templateType = from.templateType,
        totalLength = from.totalLength ?: UNDEFINED,
        barcodeType = from.allowedBarcodeTypes,
        prefix = from.prefix,
        bcStart = from.barcodeSegment?.start ?: UNDEFINED,
        bcEnd = from.barcodeSegment?.end ?: UNDEFINED,
        kgStart = from.kgSegment?.start ?: UNDEFINED,
        kgEnd = from.kgSegment?.end ?: UNDEFINED,
        gmStart = from.gmSegment?.start ?: UNDEFINED,
        gmEnd = from.gmSegment?.end ?: UNDEFINED,
        isUseTareWeight = from.isUseTareWeight,
        snStart = from.snSegment?.start ?: UNDEFINED,
        snEnd = from.snSegment?.end ?: UNDEFINED,
        snType = from.snType,
        snDateMask = from.snDateMask,
        qtyStart = from.qtySegment?.start ?: UNDEFINED,
        qtyEnd = from.qtySegment?.end ?: UNDEFINED,
        priceRubStart = from.priceRubSegment?.start ?: UNDEFINED,
        priceRubEnd = from.priceRubSegment?.end ?: UNDEFINED,
        priceKopStart = from.priceKopSegment?.start ?: UNDEFINED,
        priceKopEnd = from.priceKopSegment?.end ?: UNDEFINED,
        qrBarcodeBlock = from.barcodeQRBlock ?: UNDEFINED,
        delimiter = from.delimiter,
        snList = from.snList.map { BarcodeTemplateSerialToBarcodeTemplateSerialEntityMapper().map(it) }.toMutableList(),
        grammDigit = from.grammDigits ?: UNDEFINED,
        qtyBlock = from.qtyBlock ?: UNDEFINED,
        prefixBlock = from.prefixBlock ?: UNDEFINED,
    ).apply {
        // Timestamps are assigned after construction, which mirrors the reading mapper.
        createdAt = from.createdAt
        updatedAt = from.updatedAt
    }
}
