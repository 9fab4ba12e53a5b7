/*
 * Declares how a single document detail row is built from scan data when no matching article
 * record exists locally.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails

interface BaseDocBarcodeArtsNotFindInteractor {
    /** Использовать, когда артикул не найден в БД */
    fun generateArt(
        barcodeArgs: BarcodeArgs?,
        operationType: OperationType,
        artId: String?,
        egaisArtId: String?
    ): DocDetails
}
