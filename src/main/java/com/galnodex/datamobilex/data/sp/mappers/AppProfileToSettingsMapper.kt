/*
 * Serializes an AppProfile into a flat JSON object string with five snake_case keys: id, name,
 * created_at, is_default and is_initialized.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import org.json.JSONObject

/**
 * Maps an [AppProfile] to its JSON string form
 */
class AppProfileToSettingsMapper: Mapper<AppProfile, String> {
    override fun map(from: AppProfile): String {
        // JSONObject.put replaces any earlier value under the same name, so each key appears
        // exactly once in the output.
        return JSONObject().apply {
            put("id", from.id)
            put("name", from.name)
            put("created_at", from.createdAt)
            put("is_default", from.isDefault)
            put("is_initialized", from.isInitialized)
        }.toString()
    }
}
