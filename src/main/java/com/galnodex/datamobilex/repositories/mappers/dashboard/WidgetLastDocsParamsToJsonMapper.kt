/*
 * Serializes last-docs params to a JSONObject with row_count and limit, the same keys
 * JsonStringToWidgetLastDocsParamsMapper reads.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WidgetLastDocsParamsToJsonMapper : Mapper<DashboardWidgetParams.Docs.LastDocs, JSONObject> {
    override fun map(from: DashboardWidgetParams.Docs.LastDocs): JSONObject {
        // For example, rowCount 5 and limit 20 produce an object whose row_count is 5 and whose
        // limit is 20.
        return JSONObject().apply {
            put("row_count", from.rowCount)
            put("limit", from.limit)
        }
    }
}
