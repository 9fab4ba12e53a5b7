package com.galnodex.datamobilex.domain.interactors.arts.kiz

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

/**
 * Always returns an art. With null barcodeArgs it carries only the operation type.
 */
fun interface KizArtsNotFindInteractor {
    /**
     * Генерируем товар если удаленный сервер и база документов не нашли
     */
    fun generateArt(
        barcodeArgs: BarcodeArgs?,
        operationType: OperationType
    ): DocDetails


}
