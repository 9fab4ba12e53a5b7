/*
 * Turns a JSON object of label-printing flags into a PrintLabel entity with sixteen nullable
 * booleans, one per key. They cover art name, barcode, unit, limit, price, discounted price and
 * attributes 1 to 10. Flags are copied independently in the order shown, and none depends on
 * another. If any read throws, the whole entity is dropped and null is returned, so callers get
 * either every flag the helper produced or nothing.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToPrintLabelSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.PrintLabel?> {
    override fun map(from: JSONObject): SharedSettingsEntity.PrintLabel? {
        return try {
            SharedSettingsEntity.PrintLabel().apply {
                isShowArtName = from.getBooleanOrNull("is_show_art_name")
                isShowBarcode = from.getBooleanOrNull("is_show_barcode")
                isShowUnit = from.getBooleanOrNull("is_show_unit")
                isShowLimit = from.getBooleanOrNull("is_show_limit")
                isShowPrice = from.getBooleanOrNull("is_show_price")
                isShowPriceDiscount = from.getBooleanOrNull("is_show_price_discount")
                // Attribute keys follow the pattern is_show_attributeN, with N from 1 to 10 and no
                // separator, so a key such as is_show_attribute_1 is not read.
                isShowAttribute1 = from.getBooleanOrNull("is_show_attribute1")
                isShowAttribute2 = from.getBooleanOrNull("is_show_attribute2")
                isShowAttribute3 = from.getBooleanOrNull("is_show_attribute3")
                isShowAttribute4 = from.getBooleanOrNull("is_show_attribute4")
                isShowAttribute5 = from.getBooleanOrNull("is_show_attribute5")
                isShowAttribute6 = from.getBooleanOrNull("is_show_attribute6")
                isShowAttribute7 = from.getBooleanOrNull("is_show_attribute7")
                isShowAttribute8 = from.getBooleanOrNull("is_show_attribute8")
                isShowAttribute9 = from.getBooleanOrNull("is_show_attribute9")
                isShowAttribute10 = from.getBooleanOrNull("is_show_attribute10")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
