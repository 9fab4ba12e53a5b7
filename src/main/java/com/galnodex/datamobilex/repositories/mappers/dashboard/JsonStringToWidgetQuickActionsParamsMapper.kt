/*
 * Parses a quick-actions widget's params string into its single load_data element setting.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonStringToWidgetQuickActionsParamsMapper :
    Mapper<String, DashboardWidgetParams.QuickActions> {
    override fun map(from: String): DashboardWidgetParams.QuickActions {
        val jsonObject = JSONObject(from)
        // The load_data value is read with getString and parsed again as element JSON. If the key
        // is missing, getString throws JSONException instead of using a default.
        return DashboardWidgetParams.QuickActions(
            loadData = JsonStringToWidgetUsualElementMapper().map(jsonObject.getString("load_data")),
        )
    }
}
