/*
 * Renders the subclass's toJson array as text, indented four spaces per level when usePretty is
 * true, otherwise compact.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body

import org.json.JSONArray

abstract class RestArrayBody : RestJsonBody<JSONArray> {
    override fun getJsonString(usePretty: Boolean): String {
        val array = toJson()
        return if (usePretty) array.toString(4) else array.toString()
    }
}
