/*
 * Renders the subclass's toJson object as text, indented four spaces per level when usePretty is
 * true, otherwise compact.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body

import org.json.JSONObject

abstract class RestObjectBody : RestJsonBody<JSONObject> {
    override fun getJsonString(usePretty: Boolean): String {
        val obj = toJson()
        return if (usePretty) obj.toString(4) else obj.toString()
    }
}
