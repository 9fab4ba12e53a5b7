package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails

/**
 * Параметры кейс.
 */
data class GetDocRowsUseCaseParams(
    val doc: Doc,
    val operationType: OperationType,
    val rowListToSave: List<DocDetails>? = null,
    val loggerId: String = ""
)
