/*
 * Turns one serial-number block of a barcode template into a JSONObject, using the shared exchange
 * keys. The block number, AI code, serial type and date mask are always written. The sn_segment
 * object is written only when the block has a segment whose bounds are both set.
 */
package com.galnodex.datamobilex.repositories.mappers

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.repositories.mappers.ExchangeBarcodeTemplateConst.AI_CODE
import com.galnodex.datamobilex.repositories.mappers.ExchangeBarcodeTemplateConst.BLOCK_NUMBER
import com.galnodex.datamobilex.repositories.mappers.ExchangeBarcodeTemplateConst.DATE_MASK
import com.galnodex.datamobilex.repositories.mappers.ExchangeBarcodeTemplateConst.SN_SEGMENT
import com.galnodex.datamobilex.repositories.mappers.ExchangeBarcodeTemplateConst.SN_TYPE

import org.json.JSONObject

class BarcodeTemplateSerialToJsonMapper : Mapper<BarcodeTemplate.Serial, JSONObject> {

    override fun map(from: BarcodeTemplate.Serial): JSONObject {
        return JSONObject().apply {
            put(BLOCK_NUMBER, from.blockNumber)
            // The key is omitted when snSegment is null or when getSegment rejects its bounds.
            from.snSegment?.let {
                getSegment(it.start, it.end)?.let { segment ->
                    put(SN_SEGMENT, segment)
                }
            }
            put(AI_CODE, from.aiCode)
            // The enum's value is stored, and the JSON reader turns it back into the enum with
            // getByValue.
            put(SN_TYPE, from.snType.value)
            put(DATE_MASK, from.snDateMask)
        }
    }

    private fun getSegment(start: Int, end: Int): JSONObject? {
        // -1 marks an unset bound; start 3 with end -1 returns null, so sn_segment is left out
        // entirely.
        return if (start != -1 && end != -1) {
            JSONObject().apply {
                put("start", start)
                put("end", end)
            }
        } else {
            null
        }
    }
}
