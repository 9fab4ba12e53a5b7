/*
 * Gathers a tare, a cell, a document, its operation type and task settings, an article id and
 * barcode to send, and the current row into one value.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings

/**
 * isTareFromServer records where the tare came from.
 */
data class FillTareLimitsParams(
    val tare: Cell,
    val cell: Cell,
    val doc: Doc,
    val operationType: OperationType,
    val docTaskSettings: DocTaskSettings,
    val sendArtId: String,
    val sendBarcode: String,
    val currentDocDetails: DocDetails,
    val isTareFromServer: Boolean
)
