/*
 * Converts the fast-access list into a JSONArray, mapping each item through
 * SharedFastAccessItemSettingsToJsonMapper.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONArray

// ###################################################################################
// Список настроек быстрого доступа
// ###################################################################################
class SharedFastAccessListSettingsToJsonMapper : Mapper<SharedSettingsEntity.FastAccess, JSONArray> {
    override fun map(from: SharedSettingsEntity.FastAccess): JSONArray {
        return JSONArray().apply {
            // A null fastAccessList yields an empty array. Elements keep their list order. For
            // example, two items give an array of two objects, in the same order.
            from.fastAccessList?.forEach { put(SharedFastAccessItemSettingsToJsonMapper().map(it)) }
        }
    }
}
