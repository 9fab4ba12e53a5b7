/*
 * Carries the inputs for a cell lookup: scanned barcode, document, operation type, identifiers to
 * send, the current detail line and task settings.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings

data class GetCellUseCasesParams(
    val barcode: String,
    val doc: Doc,
    val typeTask: OperationType,
    val sendArtId: String,
    val sendBarcode: String,
    val currentDocDetails: DocDetails,
    val docTaskSettings: DocTaskSettings,
)
