/*
 * Maps one quick-action entry into a two-key JSONObject, with keys "action" and "click_type".
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройки быстрых действий по артикулу документа
// ###################################################################################
class SharedDocArtQuickActionSettingsToJsonMapper : Mapper<DocArtQuickActionSettingsEntity, JSONObject> {
    /**
     * Both values are written unchanged. If either is null, org.json's put removes that key, so
     * the object may hold fewer than two keys.
     */
    override fun map(from: DocArtQuickActionSettingsEntity): JSONObject {
        return JSONObject().apply {
            put("action", from.action)
            put("click_type", from.clickType)
        }
    }
}
