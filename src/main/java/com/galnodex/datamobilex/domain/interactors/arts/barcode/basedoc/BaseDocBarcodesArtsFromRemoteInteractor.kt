/*
 * Declares how one scan is turned into document detail rows by a remote-backed scan use case.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

interface BaseDocBarcodesArtsFromRemoteInteractor {
    /**
     * Returns every row the scan produced. The shown implementation throws when the scan fails
     * rather than returning an empty list.
     */
    suspend fun getArts(
        barcodeArgs: BarcodeArgs?,
        useSelectLogAsInsertTask: Boolean,
        operationType: OperationType,
        baseDocOutId: String?,
        isBeer: Boolean,
        isPalletArt: Boolean,
        currentCellsBarcode: String?,
        markingLocator: MarkingLocator?
    ): List<DocDetails>
}
