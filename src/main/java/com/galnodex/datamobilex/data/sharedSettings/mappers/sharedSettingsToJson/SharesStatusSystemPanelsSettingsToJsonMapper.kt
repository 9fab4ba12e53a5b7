/*
 * Turns the status bar and navigation bar visibility settings into a two-key JSONObject, building
 * a new object on each call and copying the values straight from the entity.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharesStatusSystemPanelsSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Common.StatusSystemPanelsEntity, JSONObject> {
    override fun map(from: SharedSettingsEntity.Common.StatusSystemPanelsEntity): JSONObject {
        // The key strings are the serialized format, so renaming one changes the JSON output.
        return JSONObject().apply {
            put("is_show_status_bar", from.isShowStatusBar)
            put("is_show_navigation_bar", from.isShowNavigationBar)
        }
    }
}
