/*
 * Generic array body that pairs any payload with the mapper that turns it into a JSONArray.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestArrayBody
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

data class RestArrayRequest<T>(
    val data: T,
    val mapper: Mapper<T, JSONArray>,
) : RestArrayBody() {

    override fun toJson(): JSONArray {
        val json = mapper.map(data)
        // A null result from the mapper is thrown as an Exception, so toJson never returns null.
        if (json == null) throw Exception("Не удалось преобразовать запрос")
        return json
    }
}
