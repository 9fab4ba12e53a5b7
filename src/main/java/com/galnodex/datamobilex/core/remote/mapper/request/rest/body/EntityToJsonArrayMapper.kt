package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray
import org.json.JSONObject

/*
 * Универсальный маппер списка сущностей в JSONArray (RESTApi Body)
 */
class EntityToJsonArrayMapper<T: Any>(
    private val itemMapper: Mapper<T, JSONObject>
) : Mapper<List<T>, JSONArray> {

    /**
     * Call map
     *
     * @param from Список сущностей
     * @return Сущности в JSONArray
     */
    override fun map(from: List<T>): JSONArray {
        val jsonArray = JSONArray()
        // Each item becomes one JSONObject, appended in list order. An empty list gives an empty
        // array.
        from.forEach {
            jsonArray.put(itemMapper.map(it))
        }
        return jsonArray
    }
}
