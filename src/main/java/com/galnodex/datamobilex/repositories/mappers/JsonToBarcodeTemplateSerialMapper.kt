/*
 * Builds a BarcodeTemplateSerialEntity from JSON, handling one named element at a time through the
 * JsonToEntityMapper base. The keys it recognises are the ones BarcodeTemplateSerialToJsonMapper
 * writes, so the two stay in step. Any key that is absent, or whose value is rejected, leaves the
 * entity's default in place.
 */
package com.galnodex.datamobilex.repositories.mappers

import android.util.JsonReader

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBarcodeTemplateSegmentMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateSerialEntity

class JsonToBarcodeTemplateSerialMapper : JsonToEntityMapper<BarcodeTemplateSerialEntity>() {

    override fun parseElement(
        from: JsonReader,
        to: BarcodeTemplateSerialEntity,
        elementName: String
    ) {
        // Unknown keys go to skipValue so the reader moves past their value; without it the next
        // element name would be read from the wrong position.
        when(elementName) {
            // A null from readInt leaves blockNumber unchanged.
            ExchangeBarcodeTemplateConst.BLOCK_NUMBER -> from.readInt()?.let {
                to.blockNumber = it
            }
            // Only a segment the segment mapper returns non-null updates snStart and snEnd, and
            // both are set together.
            ExchangeBarcodeTemplateConst.SN_SEGMENT -> JsonToBarcodeTemplateSegmentMapper().map(from)?.let {
                to.snStart = it.start
                to.snEnd = it.end
            }
            ExchangeBarcodeTemplateConst.AI_CODE -> to.aiCode = from.readStringOrEmpty()
            // A number with no matching BarcodeTemplateSnType is ignored, so snType keeps its
            // default.
            ExchangeBarcodeTemplateConst.SN_TYPE -> from.readInt()?.let { value ->
                BarcodeTemplateSnType.getByValue(value)?.let {
                    to.snType = it
                }
            }
            ExchangeBarcodeTemplateConst.DATE_MASK -> to.snDateMask = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

    /**
     * Returns a new entity whose default field values remain for every key the JSON lacks.
     */
    override fun getNew(): BarcodeTemplateSerialEntity {
        return BarcodeTemplateSerialEntity()
    }
}
