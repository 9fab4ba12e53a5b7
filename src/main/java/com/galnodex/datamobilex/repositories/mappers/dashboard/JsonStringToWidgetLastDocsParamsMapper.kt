/*
 * Parses a last-docs widget's params string into a row count and a limit.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonStringToWidgetLastDocsParamsMapper : Mapper<String, DashboardWidgetParams.Docs.LastDocs> {
    override fun map(from: String): DashboardWidgetParams.Docs.LastDocs {
        val jsonObject = JSONObject(from)
        // optInt returns 0 for an absent key, so "{}" yields rowCount 0 and limit 0. Text that is
        // not valid JSON still throws JSONException from the JSONObject constructor.
        return DashboardWidgetParams.Docs.LastDocs(
            rowCount = jsonObject.optInt("row_count"),
            limit = jsonObject.optInt("limit"),
        )
    }
}
