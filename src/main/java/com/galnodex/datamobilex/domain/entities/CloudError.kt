/*
 * Holds an error message and an optional numeric code, null when absent.
 */
package com.galnodex.datamobilex.domain.entities

data class CloudError(
    val message: String,
    val code: Int? = null
)
