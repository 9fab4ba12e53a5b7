/*
 * Serializes the quick-actions widget parameters into a JSON object whose single "load_data" key
 * holds the nested object built by WidgetUsualElementToJsonMapper.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WidgetQuickActionsParamsToJsonMapper : Mapper<DashboardWidgetParams.QuickActions, JSONObject> {
    override fun map(from: DashboardWidgetParams.QuickActions): JSONObject {
        // A new element mapper is made on each call; the shown element mapper has no fields, so
        // nothing carries over between calls.
        val itemMapper = WidgetUsualElementToJsonMapper()
        return JSONObject().apply {
            put("load_data", itemMapper.map(from.loadData))
        }
    }
}
