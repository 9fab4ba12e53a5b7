package com.galnodex.datamobilex.core.remote.data.response.cloud

/**
 * Error body of the vendor cloud (keys in CloudErrorResponseNameConst).
 */
data class CloudErrorResponseEntity(
    val error: String,
    val code: Int?,
)
