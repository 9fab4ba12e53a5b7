package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

/**
 * Same shape as the new-documents widget: row_count and limit keys, so both produce identical JSON.
 */
class WidgetPinnedDocsParamsToJsonMapper :
        Mapper<DashboardWidgetParams.Docs.PinnedDocs, JSONObject> {

    override fun map(from: DashboardWidgetParams.Docs.PinnedDocs): JSONObject {
        return JSONObject().apply {
            put("row_count", from.rowCount)
            put("limit", from.limit)
        }
    }
}
