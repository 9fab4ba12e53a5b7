/*
 * Generic object body that pairs any payload with a mapper producing a JSONObject. Because it is a
 * data class, equality also compares the mapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

data class RestRequest<T>(
    val data: T,
    val mapper: Mapper<T, JSONObject>,
) : RestObjectBody() {

    override fun toJson(): JSONObject {
        val json = mapper.map(data)
        // A null result becomes a thrown Exception, so callers always get a non-null body.
        if (json == null) throw Exception("Не удалось преобразовать запрос")
        return json
    }
}
