/*
 * Names the JSON keys of a cloud error response.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

/**
 * Being const, these strings can serve as annotation arguments.
 */
object CloudErrorResponseNameConst {
    const val CODE = "code"
    const val ERROR = "error"
}
