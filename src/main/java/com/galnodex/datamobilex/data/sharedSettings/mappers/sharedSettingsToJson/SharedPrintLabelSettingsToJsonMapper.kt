/*
 * Writes the label print settings as a flat JSONObject of display switches, one key per property,
 * each named after its property in snake case. There is no nesting and there are no conditional
 * keys, so every switch is always present in the output.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedPrintLabelSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.PrintLabel, JSONObject> {
    override fun map(from: SharedSettingsEntity.PrintLabel): JSONObject {
        return JSONObject().apply {
            put("is_show_art_name", from.isShowArtName)
            put("is_show_barcode", from.isShowBarcode)
            put("is_show_unit", from.isShowUnit)
            put("is_show_limit", from.isShowLimit)
            put("is_show_price", from.isShowPrice)
            put("is_show_price_discount", from.isShowPriceDiscount)
            // The ten attribute switches map one to one onto is_show_attribute1 through
            // is_show_attribute10. Nothing loops over them, so adding an attribute needs both a
            // new property and a matching put here.
            put("is_show_attribute1", from.isShowAttribute1)
            put("is_show_attribute2", from.isShowAttribute2)
            put("is_show_attribute3", from.isShowAttribute3)
            put("is_show_attribute4", from.isShowAttribute4)
            put("is_show_attribute5", from.isShowAttribute5)
            put("is_show_attribute6", from.isShowAttribute6)
            put("is_show_attribute7", from.isShowAttribute7)
            put("is_show_attribute8", from.isShowAttribute8)
            put("is_show_attribute9", from.isShowAttribute9)
            put("is_show_attribute10", from.isShowAttribute10)
        }
    }
}
