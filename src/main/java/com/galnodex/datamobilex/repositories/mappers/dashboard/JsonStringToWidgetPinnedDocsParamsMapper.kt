/*
 * Parses a pinned-docs widget's params string into a row count and a limit, using the same keys as
 * the other docs widgets.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonStringToWidgetPinnedDocsParamsMapper :
    Mapper<String, DashboardWidgetParams.Docs.PinnedDocs> {
    override fun map(from: String): DashboardWidgetParams.Docs.PinnedDocs {
        val jsonObject = JSONObject(from)
        // An absent row_count or limit becomes 0 through optInt. For example, {"row_count":3} maps
        // to rowCount 3 and limit 0.
        return DashboardWidgetParams.Docs.PinnedDocs(
            rowCount = jsonObject.optInt("row_count"),
            limit = jsonObject.optInt("limit"),
        )
    }
}
