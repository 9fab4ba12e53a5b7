/*
 * Builds a fresh JSONObject from the shared template settings, writing each of the five entity
 * fields under its own snake_case key.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedTemplateSettingsToJsonMapper : Mapper<SharedSettingsEntity.Template, JSONObject> {
    override fun map(from: SharedSettingsEntity.Template): JSONObject {
        // A new object is built on each call, so a caller can change the result without affecting
        // any other mapping.
        return JSONObject().apply {
            put("is_show_filter_in_doc", from.isShowFilterInDoc)
            put("use_pack_condition_in_doc", from.usePackConditionInDoc)
            put("manual_enter_qty", from.manualEnterQty)
            put("auto_commit_box", from.autoCommitBox)
            put("auto_commit_pallet", from.autoCommitPallet)
        }
    }
}
