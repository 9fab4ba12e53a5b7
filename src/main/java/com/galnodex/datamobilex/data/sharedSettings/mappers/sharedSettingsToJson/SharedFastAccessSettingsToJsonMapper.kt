/*
 * Wraps the fast-access array in a JSONObject under the single key "fast_access_list".
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Быстрый доступ. Группа настроек
// ###################################################################################
class SharedFastAccessSettingsToJsonMapper : Mapper<SharedSettingsEntity.FastAccess, JSONObject> {
    /**
     * The key is always present. If the list is null or empty it holds an empty array, so readers
     * never see the key missing.
     */
    override fun map(from: SharedSettingsEntity.FastAccess): JSONObject {
        return JSONObject().apply {
            put("fast_access_list", SharedFastAccessListSettingsToJsonMapper().map(from))
        }
    }
}
