/*
 * Request body contract: toJson builds a JSON value of type T, and getJsonString renders it as
 * text.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body

interface RestJsonBody<T> {
    fun getJsonString(usePretty: Boolean): String
    fun toJson(): T
}
