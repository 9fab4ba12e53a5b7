/*
 * Converts a JSON array of quick-action entries into a QuickActions entity that holds a list of
 * click type and action pairs in array order. Each element that is a JSON object becomes one
 * entry. Missing or unrecognised enum names fall back to ON_CLICK and NO_ACTION rather than
 * failing. An empty array gives an entity with an empty list, not null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONArray

class JsonToQuickActionsSharedSettingsDataMapper :
    Mapper<JSONArray, SharedSettingsEntity.QuickActions?> {
    override fun map(from: JSONArray): SharedSettingsEntity.QuickActions? {
        return try {
            val actions = mutableListOf<DocArtQuickActionSettingsEntity>()
            for (i in 0 until from.length()) {
                // optJSONObject returns null for elements that are not objects, so those are
                // skipped; for [{...}, "x", {...}] the result holds two actions.
                val jsonObject = from.optJSONObject(i)
                jsonObject?.let {
                    val clickType = it.getStringOrNull("click_type")
                        ?.let { type ->
                            try {
                                ClickType.valueOf(type)
                            } catch (e: Exception) {
                                null
                            }
                        } ?: ClickType.ON_CLICK
                    val quickActionType =
                        it.getStringOrNull("action")?.let { action ->
                            try {
                                QuickActionType.valueOf(action)
                            } catch (e: Exception) {
                                null
                            }
                        } ?: QuickActionType.NO_ACTION
                    // Entries are added even when both values fell back to defaults, so an empty
                    // object {} yields ON_CLICK with NO_ACTION.
                    actions.add(DocArtQuickActionSettingsEntity().apply {
                        this.clickType = clickType
                        this.action = quickActionType
                    })
                }
            }
            SharedSettingsEntity.QuickActions().apply {
                this.actions = actions
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
