package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

/**
 * Интерфейс интерактора для получения товаров из удаленной базы данных по штрихкоду и добавления их в результат сканирования
 */
interface BarcodesArtsFromRemoteInteractor {
    /**
     * In the implementation shown, a failed scan throws instead of returning a failure, and isBeer
     * and isPalletArt apply only when useSelectLogAsInsertTask is true.
     */
    suspend fun getArts(
        barcodeArgs: BarcodeArgs?,
        useSelectLogAsInsertTask: Boolean,
        operationType: OperationType,
        docOutId: String?,
        isBeer: Boolean,
        isPalletArt: Boolean,
        currentCellsBarcode: String?,
        markingLocator: MarkingLocator?
    ): List<DocDetails>
}
