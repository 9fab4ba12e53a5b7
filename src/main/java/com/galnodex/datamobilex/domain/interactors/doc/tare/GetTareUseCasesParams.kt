/*
 * Groups a tare use case's inputs (the tare barcode plus the doc, cell, settings and values to
 * send) into one value.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings

/**
 * Being a data class, it compares by value and supports copy.
 */
data class GetTareUseCasesParams(
    val tareBarcode: String,
    val doc: Doc,
    val cell: Cell,
    val operationType: OperationType,
    val sendArtId: String,
    val sendBarcode: String,
    val currentDocDetails: DocDetails,
    val docTaskSettings: DocTaskSettings

)
