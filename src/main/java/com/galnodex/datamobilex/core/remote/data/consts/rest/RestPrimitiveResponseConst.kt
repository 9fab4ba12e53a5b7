/*
 * Keys of a minimal reply: a success flag and a data payload.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestPrimitiveResponseConst {
    const val IS_SUCCESS = "is_success"
    const val DATA = "data"
}
