/*
 * Serializes favorite-operations params into a JSONObject that holds one nested element object per
 * operation.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class WidgetFavoriteOperationsParamsToJsonMapper :
    Mapper<DashboardWidgetParams.FavoriteOperations, JSONObject> {
    override fun map(from: DashboardWidgetParams.FavoriteOperations): JSONObject {
        val mapper = WidgetUsualElementToJsonMapper()
        // The put order differs from the order the parser reads keys, which is harmless because
        // JSONObject looks values up by name. One element mapper instance serves all five entries.
        return JSONObject().apply {
            put("check_ki", mapper.map(from.checkKi))
            put("scanner", mapper.map(from.scanner))
            put("fast_access", mapper.map(from.fastAccess))
            put("rfid_search", mapper.map(from.rfidSearch))
            put("print_tickets", mapper.map(from.printTickets))
        }
    }
}
