package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

/**
 * Writes only the row count; row_count is the key under which this widget's parameters are stored.
 */
class WidgetNewDocsParamsToJsonMapper :
        Mapper<DashboardWidgetParams.Docs.NewDocs, JSONObject> {

    override fun map(from: DashboardWidgetParams.Docs.NewDocs): JSONObject {
        return JSONObject().apply {
            put("row_count", from.rowCount)
        }
    }
}
