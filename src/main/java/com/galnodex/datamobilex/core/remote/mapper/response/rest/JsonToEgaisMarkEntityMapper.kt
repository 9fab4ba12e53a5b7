/*
 * Builds an EgaisMark from one JSON object. Each key is stored in a field with a different name
 * (pallet to pack, box to boxPack, mark to barcodeFull), and unknown keys are skipped. The strings
 * default to empty and coef defaults to zero.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

class JsonToEgaisMarkEntityMapper : JsonToEntityMapper<EgaisMark>() {

    override fun parseElement(
        from: JsonReader,
        to: EgaisMark,
        elementName: String
    ) {
        when (elementName) {
            "art_id" -> {
                to.artId = from.readStringOrEmpty()
            }
            "pallet" -> {
                to.pack = from.readStringOrEmpty()
            }
            "box" -> {
                to.boxPack = from.readStringOrEmpty()
            }
            "mark" -> {
                // The key "mark" is stored in barcodeFull.
                to.barcodeFull = from.readStringOrEmpty()
            }
            "coef" -> {
                to.coef = from.readFloatOrZero()
            }

            else -> from.skipValue()
        }
    }

    override fun getNew(): EgaisMark = EgaisMark()
}
