/*
 * Rebuilds the domain BarcodeTemplate.Serial from its database entity. It turns the stored serial
 * start and end bounds back into an optional BarcodeSegment, with -1 as the marker for "not set".
 */
package com.galnodex.datamobilex.data.db.mappers

import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateSerialEntity

class BarcodeTemplateSerialEntityToBarcodeTemplateSerialMapper {

    /**
     * createdAt and updatedAt are not constructor parameters of Serial, so they are copied
     * afterwards in apply.
     */
    fun map(from: BarcodeTemplateSerialEntity): BarcodeTemplate.Serial =
        BarcodeTemplate.Serial(
            id = from.id,
            blockNumber = from.blockNumber,
            snSegment = getBarcodeSegmentOrNull(
                start = from.snStart,
                end = from.snEnd
            ),
            aiCode = from.aiCode,
            snType = from.snType,
            snDateMask = from.snDateMask
        ).apply {
            createdAt = from.createdAt
            updatedAt = from.updatedAt
        }

    /**
     * Returns null only when both bounds are at or below -1. For example, (-1, -1) gives null, but
     * (-1, 5) still gives BarcodeSegment(-1, 5). This matches the -1/-1 pair that the reverse
     * mapper writes for a missing segment.
     */
    private fun getBarcodeSegmentOrNull(start: Int, end: Int) = if (start <= UNDEFINED && end <= UNDEFINED) null
        else BarcodeSegment(
            start = start,
            end = end
        )

    companion object {
        const val UNDEFINED = -1
    }
}
