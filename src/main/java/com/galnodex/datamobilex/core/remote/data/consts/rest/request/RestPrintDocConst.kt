/*
 * A single key, doc_id, the only member this object defines.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestPrintDocConst {
    const val DOC_ID = "doc_id"
}
