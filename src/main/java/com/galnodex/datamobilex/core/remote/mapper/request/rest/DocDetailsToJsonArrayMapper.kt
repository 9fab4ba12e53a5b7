package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

/**
 * Класс-маппер списка DocDetails в JSONArray (RESTApi Body) (Для WebService Body)
 *
 */
class DocDetailsToJsonArrayMapper(
    val itemMapper: DocDetailToRestJsonMapper
) : Mapper<List<DocDetails>, JSONArray> {

    /**
     * Call map
     *
     * @param from
     * @return DocDetails in JSONArray
     */
    override fun map(from: List<DocDetails>): JSONArray {
        val jsonBody = JSONArray()

        // Elements keep the order of from, and an empty list gives an empty JSONArray rather than
        // null.
        for (item in from) {
            jsonBody.put(itemMapper.map(item))
        }
        return jsonBody
    }
}
