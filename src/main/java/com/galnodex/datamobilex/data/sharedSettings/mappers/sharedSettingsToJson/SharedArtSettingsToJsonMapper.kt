/*
 * Serializes the Art settings into one flat JSON object with thirty-one keys: ten attribute values
 * and their ten show flags, the price and rest flags, three generate parameters, and three
 * additional prices with their show flags.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedArtSettingsToJsonMapper : Mapper<SharedSettingsEntity.Art, JSONObject> {
    override fun map(from: SharedSettingsEntity.Art): JSONObject {
        val result = JSONObject()
        // Keys numbered 1 to 10 pair up by number: attributeN holds a value and show_attributeN is
        // its display flag.
        result.apply {
            put("attribute1", from.attribute1)
            put("attribute2", from.attribute2)
            put("attribute3", from.attribute3)
            put("attribute4", from.attribute4)
            put("attribute5", from.attribute5)
            put("attribute6", from.attribute6)
            put("attribute7", from.attribute7)
            put("attribute8", from.attribute8)
            put("attribute9", from.attribute9)
            put("attribute10", from.attribute10)
            put("show_price", from.showPrice)
            put("show_rest", from.showRest)
            put("show_attribute1", from.showAttribute1)
            put("show_attribute2", from.showAttribute2)
            put("show_attribute3", from.showAttribute3)
            put("show_attribute4", from.showAttribute4)
            put("show_attribute5", from.showAttribute5)
            put("show_attribute6", from.showAttribute6)
            put("show_attribute7", from.showAttribute7)
            put("show_attribute8", from.showAttribute8)
            put("show_attribute9", from.showAttribute9)
            put("show_attribute10", from.showAttribute10)
            put("generate_param1", from.generateParam1)
            put("generate_param2", from.generateParam2)
            put("generate_param3", from.generateParam3)
            // The additional price keys put an underscore before the digit, unlike the attribute
            // keys, and must be kept exactly as written.
            put("additional_price_1", from.additionalPrice1)
            put("additional_price_2", from.additionalPrice2)
            put("additional_price_3", from.additionalPrice3)
            // These three show keys are upper-case, unlike every other key here. The key strings
            // are the stored format, so a reader must look them up with this exact casing.
            put("SHOW_ADDITIONAL_PRICE_1", from.showAdditionalPrice1)
            put("SHOW_ADDITIONAL_PRICE_2", from.showAdditionalPrice2)
            put("SHOW_ADDITIONAL_PRICE_3", from.showAdditionalPrice3)
        }
        return result
    }

}
