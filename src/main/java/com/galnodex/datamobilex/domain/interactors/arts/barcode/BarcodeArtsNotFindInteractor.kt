/*
 * Contract for building a document detail line for a barcode with no article match; the barcode
 * args may be null.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

interface BarcodeArtsNotFindInteractor {
    fun generateArt(
        barcodeArgs: BarcodeArgs?, operationType: OperationType, isMarkingDoc: Boolean
    ): DocDetails
}
