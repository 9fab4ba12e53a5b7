/*
 * Parses the JSON params string of a favorite-operations widget into its five element settings.
 * Each key's value is fetched with getString and parsed by one shared
 * JsonStringToWidgetUsualElementMapper instance.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonStringToWidgetFavoriteOperationsParamsMapper :
    Mapper<String, DashboardWidgetParams.FavoriteOperations> {
    override fun map(from: String): DashboardWidgetParams.FavoriteOperations {
        val jsonObject = JSONObject(from)
        val mapper = JsonStringToWidgetUsualElementMapper()
        // getString throws JSONException when a key is absent, so params lacking any one of these
        // five keys cannot be mapped at all.
        return DashboardWidgetParams.FavoriteOperations(
            fastAccess = mapper.map(jsonObject.getString("fast_access")),
            checkKi = mapper.map(jsonObject.getString("check_ki")),
            scanner = mapper.map(jsonObject.getString("scanner")),
            rfidSearch = mapper.map(jsonObject.getString("rfid_search")),
            printTickets = mapper.map(jsonObject.getString("print_tickets")),
        )
    }
}
