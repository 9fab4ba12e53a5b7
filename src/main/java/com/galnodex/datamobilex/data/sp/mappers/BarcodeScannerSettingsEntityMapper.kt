/*
 * Serializes one BarcodeScannerSettingEntity to a JSON string and parses it back. Both directions
 * take their key names from BarcodeScannerSettingsConst, so they share one format, and the
 * property type is stored as its integer id.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.common.terminals.BarcodeScannerPropertyType
import com.galnodex.datamobilex.data.sp.consts.BarcodeScannerSettingsConst
import com.galnodex.datamobilex.domain.entities.settings.BarcodeScannerSettingEntity
import org.json.JSONObject

/**
 * Converts [BarcodeScannerSettingEntity] to and from its JSON string form
 */
class BarcodeScannerSettingsEntityMapper {

    /**
     * Map from string to entity
     */
    fun fromString(value: String): BarcodeScannerSettingEntity {
        // JSONObject(value) throws JSONException on malformed text, and getString and getInt throw
        // if the key or type entry is missing. Only a missing value is tolerated, and it becomes
        // null. An unknown type id falls back to STRING.
        return JSONObject(value).run {
            BarcodeScannerSettingEntity(
                key = getString(BarcodeScannerSettingsConst.ITEM_KEY),
                value = if (has(BarcodeScannerSettingsConst.ITEM_VALUE)) get(BarcodeScannerSettingsConst.ITEM_VALUE) else null,
                type = getInt(BarcodeScannerSettingsConst.ITEM_TYPE)
                    .let { BarcodeScannerPropertyType.getById(it) }
                        ?: BarcodeScannerPropertyType.STRING

            )
        }
    }

    /**
     * Map entity to string
     */
    fun toString(entity: BarcodeScannerSettingEntity): String {
        return JSONObject().apply {
            put(BarcodeScannerSettingsConst.ITEM_KEY, entity.key)
            // When value is null, JSONObject.put removes the mapping, so the key is left out of
            // the output, and fromString then reads it back as null.
            put(BarcodeScannerSettingsConst.ITEM_VALUE, entity.value)
            put(BarcodeScannerSettingsConst.ITEM_TYPE, entity.type.id)
        }.toString()
    }

}
