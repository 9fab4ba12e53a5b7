package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

/**
 * Wraps a list of strings in a JSONArray in list order; an empty list gives an empty array.
 */
class StringListToJsonArrayMapper : Mapper<List<String>, JSONArray> {
    override fun map(from: List<String>): JSONArray = JSONArray(from)
}
