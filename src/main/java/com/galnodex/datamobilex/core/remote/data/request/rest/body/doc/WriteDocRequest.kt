/*
 * Bundles a Doc, the DocDetails lists selectLogs and insertLogs, and an isFinished flag into one
 * write-doc body; the injected detail mapper is passed to the request mapper that builds the JSON.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.WriteDocRequestToJsonMapper
import org.json.JSONObject

/**
 * As a data class, equality compares both lists and the private detailMapper as well.
 */
data class WriteDocRequest(
    private val detailMapper: DocDetailToRestJsonMapper,
    val doc: Doc,
    val selectLogs: List<DocDetails>,
    val insertLogs: List<DocDetails>,
    val isFinished: Boolean
) : RestObjectBody() {
    override fun toJson(): JSONObject = WriteDocRequestToJsonMapper(detailMapper).map(this)
}
