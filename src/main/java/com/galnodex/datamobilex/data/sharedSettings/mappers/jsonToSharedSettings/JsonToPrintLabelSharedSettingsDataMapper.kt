package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToPrintLabelSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.PrintLabel?> {
    /**
     * Each JSON key carries an is_show_ prefix that the property names drop; the key strings here
     * must match the stored JSON exactly.
     */
    override fun map(from: JSONObject): SharedSettingsEntity.PrintLabel? {
        return try {
            SharedSettingsEntity.PrintLabel().apply {
                showArtName = from.getBooleanOrNull("is_show_art_name")
                showBarcode = from.getBooleanOrNull("is_show_barcode")
                showUnit = from.getBooleanOrNull("is_show_unit")
                showLimit = from.getBooleanOrNull("is_show_limit")
                showPrice = from.getBooleanOrNull("is_show_price")
                showPriceDiscount = from.getBooleanOrNull("is_show_price_discount")
                showAttribute1 = from.getBooleanOrNull("is_show_attribute1")
                showAttribute2 = from.getBooleanOrNull("is_show_attribute2")
                showAttribute3 = from.getBooleanOrNull("is_show_attribute3")
                showAttribute4 = from.getBooleanOrNull("is_show_attribute4")
                showAttribute5 = from.getBooleanOrNull("is_show_attribute5")
                showAttribute6 = from.getBooleanOrNull("is_show_attribute6")
                showAttribute7 = from.getBooleanOrNull("is_show_attribute7")
                showAttribute8 = from.getBooleanOrNull("is_show_attribute8")
                showAttribute9 = from.getBooleanOrNull("is_show_attribute9")
                showAttribute10 = from.getBooleanOrNull("is_show_attribute10")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
