/*
 * Holds an id and a name as nullable strings, with no serialization annotations.
 */
package com.galnodex.datamobilex.core.remote.data.response.trueApi

data class EaisStatusResponse(
    val id: String?,
    val name: String?,
)
