/*
 * Parses a JSON-encoded profile into an AppProfile. A missing id or name becomes an empty string,
 * a missing creation time becomes 0, and a missing default flag becomes false.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.core.ext.getBooleanOrFalse
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getLongOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import org.json.JSONObject

class SettingsToAppProfileMapper : Mapper<String, AppProfile> {

    override fun map(from: String): AppProfile {
        val jsonValue = JSONObject(from)

        return AppProfile(
            id = jsonValue.getStringOrNull("id") ?: "",
            name = jsonValue.getStringOrNull("name") ?: "",
            createdAt = jsonValue.getLongOrNull("created_at") ?: 0L,
            isDefault = jsonValue.getBooleanOrFalse("is_default"),
            isInitialized = jsonValue.getBooleanOrNull("is_initialized")
        )
    }
}
