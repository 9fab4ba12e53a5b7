/*
 * Groups up to five document views, namely all data, selected, lost select, task and discrepancy,
 * into one JSONObject. Each view is delegated to SharedDocViewSettingsToJsonMapper.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройка отображения разных типов документа. Группа настроек
// ###################################################################################
class SharedDocViewsSettingsToJsonMapper : Mapper<SharedSettingsEntity.DocViews, JSONObject> {
    /**
     * Returns an empty JSONObject when all five views are null.
     */
    override fun map(from: SharedSettingsEntity.DocViews): JSONObject {
        return JSONObject().apply {
            // Each view is written only if non-null, so absent views produce no key at all rather
            // than a JSON null. Every present view gets its own fresh
            // SharedDocViewSettingsToJsonMapper instance.
            from.allData?.let { put("all_data", SharedDocViewSettingsToJsonMapper().map(it)) }
            from.selected?.let { put("selected", SharedDocViewSettingsToJsonMapper().map(it)) }
            from.lostSelect?.let { put("lost_select", SharedDocViewSettingsToJsonMapper().map(it)) }
            from.task?.let { put("task", SharedDocViewSettingsToJsonMapper().map(it)) }
            from.discrepancy?.let { put("discrepancy", SharedDocViewSettingsToJsonMapper().map(it)) }
        }
    }
}
