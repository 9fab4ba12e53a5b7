/*
 * Bundles a document id, operation type, detail list and optional cell into a REST array body.
 * Each toJson call serializes it through a new ReplaceTaskRequestToJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestArrayBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.ReplaceTaskRequestToJsonMapper
import org.json.JSONArray

data class ReplaceTaskRequest(
    val docOutId: String,
    val operationType: OperationType,
    val docDetails: List<DocDetails>,
    val cell: Cell?,
) : RestArrayBody() {

    override fun toJson(): JSONArray = ReplaceTaskRequestToJsonMapper().map(this)
}
