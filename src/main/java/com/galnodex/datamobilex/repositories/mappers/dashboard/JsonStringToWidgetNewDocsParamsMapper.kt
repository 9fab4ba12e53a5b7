/*
 * Parses a new-docs widget's params string into its row count and limit settings.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonStringToWidgetNewDocsParamsMapper : Mapper<String, DashboardWidgetParams.Docs.NewDocs> {
    override fun map(from: String): DashboardWidgetParams.Docs.NewDocs {
        val jsonObject = JSONObject(from)
        // Both keys are optional: optInt gives 0 when one is absent, so {"limit":10} produces
        // rowCount 0 and limit 10.
        return DashboardWidgetParams.Docs.NewDocs(
            rowCount = jsonObject.optInt("row_count"),
            limit = jsonObject.optInt("limit"),
        )
    }
}
