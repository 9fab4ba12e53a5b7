/*
 * Reads five boolean switches for document templates from a JSON object into a Template entity,
 * each through getBooleanOrNull on its own key. Any exception discards the entity and returns
 * null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToTemplateSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Template?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Template? {
        return try {
            SharedSettingsEntity.Template().apply {
                this.isShowFilterInDoc = from.getBooleanOrNull("is_show_filter_in_doc")
                // In this section only is_show_filter_in_doc has the is_ prefix, so each JSON key
                // must match exactly as written.
                this.usePackConditionInDoc =
                    from.getBooleanOrNull("use_pack_condition_in_doc")
                this.manualEnterQty = from.getBooleanOrNull("manual_enter_qty")
                this.autoCommitBox = from.getBooleanOrNull("auto_commit_box")
                this.autoCommitPallet = from.getBooleanOrNull("auto_commit_pallet")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
