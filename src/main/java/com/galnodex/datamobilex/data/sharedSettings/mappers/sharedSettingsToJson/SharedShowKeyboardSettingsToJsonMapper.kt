/*
 * Writes the four keyboard display switches of ShowKeyboard into a flat JSONObject, one
 * is_show_keyboard_on_* key per property. The values are passed through unchanged, and there are
 * no conditional keys.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard
import org.json.JSONObject

class SharedShowKeyboardSettingsToJsonMapper :
    Mapper<ShowKeyboard, JSONObject> {
    override fun map(from: ShowKeyboard): JSONObject {
        return JSONObject().apply {
            put("is_show_keyboard_on_quantity", from.isShowKeyboardOnQuantity)
            put("is_show_keyboard_on_enter_sn", from.isShowKeyboardOnEnterSn)
            put("is_show_keyboard_on_barcode", from.isShowKeyboardOnBarcode)
            put("is_show_keyboard_on_additional_form", from.isShowKeyboardOnAdditionalForm)
        }
    }
}
