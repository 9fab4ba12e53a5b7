/*
 * Maps one segment object into a BarcodeSegment with start and end positions;
 * JsonToBarcodeTemplateEntityMapper uses it for every *_segment key.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.core.ext.readIntOrZero

class JsonToBarcodeTemplateSegmentMapper : JsonToEntityMapper<BarcodeSegment>() {

    /**
     * A bound whose key is absent stays at the 0 set here, so {"start": 3} gives 3 to 0, and only
     * a 0..0 pair is later normalized by the template mapper.
     */
    override fun getNew(): BarcodeSegment = BarcodeSegment(0, 0)

    override fun parseElement(
        from: JsonReader,
        to: BarcodeSegment,
        elementName: String
    ) {
        when (elementName) {
            "start" -> {
                to.start = from.readIntOrZero()
            }

            "end" -> {
                to.end = from.readIntOrZero()
            }

            else -> {
                from.skipValue()
            }
        }
    }
}
