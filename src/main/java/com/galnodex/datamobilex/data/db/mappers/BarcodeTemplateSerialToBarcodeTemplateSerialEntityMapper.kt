package com.galnodex.datamobilex.data.db.mappers

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateSerialEntity

class BarcodeTemplateSerialToBarcodeTemplateSerialEntityMapper {

    /**
     * A missing block number or segment becomes -1 and a missing aiCode becomes "". The segment
     * survives a round trip, since -1/-1 maps back to null, but blockNumber comes back as -1 and
     * aiCode as "" instead of null.
     */
    fun map(from: BarcodeTemplate.Serial): BarcodeTemplateSerialEntity =
        BarcodeTemplateSerialEntity(
            id = from.id,
            blockNumber = from.blockNumber ?: UNDEFINED,
            snStart = from.snSegment?.start ?: UNDEFINED,
            snEnd = from.snSegment?.end ?: UNDEFINED,
            aiCode = from.aiCode ?: "",
            snType = from.snType,
            snDateMask = from.snDateMask
        ).apply {
            createdAt = from.createdAt
            updatedAt = from.updatedAt
        }

    companion object {
        const val UNDEFINED = -1
    }
}
