/*
 * Contract for fetching items for a scanned marking code from the remote server; the result may
 * hold zero or more items, and docOutId and currentCellBarcode may be null.
 */
package com.galnodex.datamobilex.domain.interactors.arts.kiz

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

interface KizArtsFromRemoteInteractor {
    /**
     * Получаем от 0 до n товаров переданных из удаленного сервера
     */
    suspend fun getArts(
        barcodeArgs: BarcodeArgs,
        docOutId: String?,
        currentCellBarcode: String?,
        operationType: OperationType,
        markingLocator: MarkingLocator
    ): List<DocDetails>

}
