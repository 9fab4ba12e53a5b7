/*
 * Groups a cell, its document, the task settings, the operation type and the current detail row
 * into one value, with equality and copy generated because it is a data class.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings

data class FillCellLimitsParams(
    val cell: Cell,
    val doc: Doc,
    val typeTask: OperationType,
    val docTaskSettings: DocTaskSettings,
    val sendArtId: String,
    val sendBarcode: String,
    val currentDocDetails: DocDetails,
    val isCellFromServer: Boolean
)
