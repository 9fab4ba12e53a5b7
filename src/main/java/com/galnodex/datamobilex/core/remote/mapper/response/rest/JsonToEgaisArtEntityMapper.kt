/*
 * Builds an EgaisArt from one JSON object by mapping each known key to a field and skipping the
 * rest. Strings, floats and ints fall back to empty or zero through the OrEmpty and OrZero
 * helpers, and most flags fall back to false. The exception is the comparison flag, which becomes
 * a ComparedType instead of a plain boolean. JsonToEntityMapper supplies the object loop and calls
 * getNew once per object, so every value ends up in a new instance.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.ext.readBoolean
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

class JsonToEgaisArtEntityMapper : JsonToEntityMapper<EgaisArt>() {

    override fun parseElement(
        from: JsonReader,
        to: EgaisArt,
        elementName: String
    ) {
        when (elementName) {
            "id" -> {
                to.id = from.readStringOrEmpty()
            }
            "name" -> {
                to.name = from.readStringOrEmpty()
            }
            "alcocode" -> {
                to.alcocode = from.readStringOrEmpty()
            }
            "type_alco" -> {
                to.typeAlco = from.readStringOrEmpty()
            }
            "capacity" -> {
                // Both capacity and percent_alco are read as floats and become zero when the
                // helper finds no usable value.
                to.capacity = from.readFloatOrZero()
            }
            "percent_alco" -> {
                to.percentAlco = from.readFloatOrZero()
            }
            "manufacturer" -> {
                to.manufacturer = from.readStringOrEmpty()
            }
            "importer" -> {
                to.importer = from.readStringOrEmpty()
            }
            "box_coef" -> {
                // The box coefficient is an int here, while EgaisMark reads its coef as a float.
                to.boxCoef = from.readIntOrZero()
            }
            "sn" -> {
                to.sn = from.readStringOrEmpty()
            }
            "is_registered" -> {
                to.isRegistered = from.readBooleanOrFalse()
            }
            "is_compared" -> {
                // Unlike the other flags, this one is read with readBoolean rather than
                // readBooleanOrFalse, and the choice of ComparedType is left to getByBoolean.
                to.compared = ComparedType.getByBoolean(from.readBoolean())
            }
            "is_need_blank_a" -> {
                to.isNeedBlankA = from.readBooleanOrFalse()
            }
            "is_need_blank_b" -> {
                to.isNeedBlankB = from.readBooleanOrFalse()
            }
            "is_need_date_bottling" -> {
                to.isNeedDateBottling = from.readBooleanOrFalse()
            }

            else -> from.skipValue()
        }
    }

    override fun getNew(): EgaisArt = EgaisArt()
}
