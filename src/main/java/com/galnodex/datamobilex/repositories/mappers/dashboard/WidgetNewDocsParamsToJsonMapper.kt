package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

/**
 * Writes the row count and the limit under the keys JsonStringToWidgetNewDocsParamsMapper reads;
 * a null limit leaves the limit key out.
 */
class WidgetNewDocsParamsToJsonMapper :
        Mapper<DashboardWidgetParams.Docs.NewDocs, JSONObject> {

    override fun map(from: DashboardWidgetParams.Docs.NewDocs): JSONObject {
        return JSONObject().apply {
            put("row_count", from.rowCount)
            put("limit", from.limit)
        }
    }
}
