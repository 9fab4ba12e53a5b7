/*
 * Parses a JSON array of barcode templates into a list of BarcodeTemplateEntity. map walks the
 * array itself and hands each key of every object to the single-template parseElement overload.
 * Only after an object closes does it normalize the segment bounds, turning 0..0 pairs into -1..-1
 * or, for the bc segment of some template types, into 0..length. Segment objects are read by
 * JsonToBarcodeTemplateSegmentMapper and split into paired start and end fields.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

class JsonToBarcodeTemplateEntityMapper : JsonToEntityMapper<List<BarcodeTemplateEntity>>() {

    /**
     * Expects the reader at the start of an array, and every element must be an object, because
     * JsonReader.beginObject throws on any other token. An empty array yields an empty list.
     */
    override fun map(from: JsonReader): List<BarcodeTemplateEntity> {
        return mutableListOf<BarcodeTemplateEntity>().apply {
            from.beginArray()
            while (from.hasNext()) {
                from.beginObject()
                val item = BarcodeTemplateEntity()

                while (from.hasNext()) {
                    val elementName = from.nextName()
                    parseElement(from, item, elementName)
                }
                // Normalization runs after endObject so it sees every key regardless of order:
                // length may follow bc_segment in the JSON, and totalLength is still set when
                // bcEnd copies it.
                from.endObject()

                // An empty bc segment spans the whole barcode for pack, client and user templates,
                // otherwise it is marked as absent; other empty segments are marked as absent
                val zeroTotalLength = item.bcStart == 0 && item.bcEnd == 0
                val templateWithTotalSegment = item.templateType == BarcodeTemplateType.PACK ||
                        item.templateType == BarcodeTemplateType.CLIENT ||
                        item.templateType == BarcodeTemplateType.USER

                // Example: a PACK template with length 13 and bc_segment {start 0, end 0} gets
                // bcStart 0 and bcEnd 13, while the same pair on a template of another type
                // becomes -1 and -1. Non-zero pairs are left as read.
                if (templateWithTotalSegment && zeroTotalLength) {
                    item.bcStart = 0
                    item.bcEnd = item.totalLength
                } else if (templateWithTotalSegment.not() && zeroTotalLength) {
                    item.bcStart = -1
                    item.bcEnd = -1
                }

                // Only a pair with both bounds at zero counts as empty, so gm_segment {start 0,
                // end 5} stays 0 to 5.
                if (item.gmStart == 0 && item.gmEnd == 0) {
                    item.gmStart = -1
                    item.gmEnd = -1
                }

                if (item.kgStart == 0 && item.kgEnd == 0) {
                    item.kgStart = -1
                    item.kgEnd = -1
                }

                if (item.qtyStart == 0 && item.qtyEnd == 0) {
                    item.qtyStart = -1
                    item.qtyEnd = -1
                }

                if (item.snStart == 0 && item.snEnd == 0) {
                    item.snStart = -1
                    item.snEnd = -1
                }

                if (item.priceRubStart == 0 && item.priceRubEnd == 0) {
                    item.priceRubStart = -1
                    item.priceRubEnd = -1
                }

                if (item.priceKopStart == 0 && item.priceKopEnd == 0) {
                    item.priceKopStart = -1
                    item.priceKopEnd = -1
                }

                this@apply.add(item)
            }
            from.endArray()
        }
    }

    override fun getNew(): List<BarcodeTemplateEntity> = listOf()

    /**
     * This override has an empty body; map fills templates through the overload below, which takes
     * a single BarcodeTemplateEntity.
     */
    override fun parseElement(from: JsonReader, to: List<BarcodeTemplateEntity>, elementName: String) {

    }

    fun parseElement(from: JsonReader, to: BarcodeTemplateEntity, elementName: String) {
        when (elementName) {
            "barcode_type_id" -> {
                to.barcodeType = AllowedBarcodeTypes.getByValue(from.readIntOrZero())
            }

            "type_id" -> {
                to.templateType = BarcodeTemplateType
                    .getByValueFromRemote(from.readIntOrZero())
            }

            "sn_segment" -> {
                // A null result from the segment mapper leaves snStart and snEnd as they were; the
                // bc, kg, gm and qty branches below behave the same way.
                val segment = JsonToBarcodeTemplateSegmentMapper().map(from)
                segment?.let {
                    to.snStart = it.start
                    to.snEnd = it.end
                }
            }

            "prefix" -> {
                to.prefix = from.readStringOrEmpty()
            }

            "length" -> {
                to.totalLength = from.readIntOrZero()
            }

            "bc_segment" -> {
                val segment = JsonToBarcodeTemplateSegmentMapper().map(from)
                segment?.let {
                    to.bcStart = it.start
                    to.bcEnd = it.end
                }
            }

            "kg_segment" -> {
                val segment = JsonToBarcodeTemplateSegmentMapper().map(from)
                segment?.let {
                    to.kgStart = it.start
                    to.kgEnd = it.end
                }
            }

            "gm_segment" -> {
                val segment = JsonToBarcodeTemplateSegmentMapper().map(from)
                segment?.let {
                    to.gmStart = it.start
                    to.gmEnd = it.end
                }
            }

            "qty_segment" -> {
                val segment = JsonToBarcodeTemplateSegmentMapper().map(from)
                segment?.let {
                    to.qtyStart = it.start
                    to.qtyEnd = it.end
                }
            }

            else -> {
                from.skipValue()
            }
        }
    }
}
