/*
 * Turns the quick action settings into a JSONArray rather than a JSONObject. Each action becomes
 * one element, made by SharedDocArtQuickActionSettingsToJsonMapper.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONArray

class SharedQuickActionsSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.QuickActions, JSONArray> {
    override fun map(from: SharedSettingsEntity.QuickActions): JSONArray {
        val array = JSONArray()
        // A null action list gives an empty array, the same result as an empty list, and the order
        // of actions is kept.
        from.actions?.forEach { action: DocArtQuickActionSettingsEntity ->
            array.put(SharedDocArtQuickActionSettingsToJsonMapper().map(action))
        }
        return array
    }
}
