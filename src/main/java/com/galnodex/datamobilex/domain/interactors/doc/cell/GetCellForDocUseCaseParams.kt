/*
 * Holds the input for the cell lookup dispatcher.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * In the dispatcher, docInfo only supplies the read-only check and, unlike the other fields, is
 * not passed on to the per-mode lookups.
 */
data class GetCellForDocUseCaseParams(
    val barcode: String,
    val doc: Doc,
    val docInfo: DocInfo,
    val typeTask: OperationType,
    val sendArtId: String,
    val sendBarcode: String,
    val currentDocDetails: DocDetails,
)
