/*
 * Builds DocVerifyDocDetailQtyUseCase params from one doc detail plus the view model's doc and
 * docInfo, runs the check, and reduces the outcome to success or Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase

/**
 * Check the feasibility of changing the amount of arts in doc details.
 * Falls back to the pack when the box pack is empty.
 */
suspend fun verifyChangedQty(
    impl: DocFilterViewModelImpl,
    docDetails: DocDetails
): Either<Failure, UseCase.None> {
    // If the settings for the current operation type enter the cell after the art, the detail's
    // own cell is checked. Otherwise docInfo's cell is used, which may be null.
    val isEnterCellAfterArtMode =
        impl.doc.getSettingsByType(impl.docInfo.operationType).enterCellType == EnterCellType.AFTER_ART

    // Cell, serial number and KM checks are always requested here. The second argument and the
    // flag after needCheckKM are fixed at null and false.
    val result = impl.docVerifyDocDetailQtyUseCase.run(
        DocVerifyDocDetailQtyUseCase.Params(
            docDetails,
            null,
            template = impl.doc.template,
            operationType = impl.docInfo.operationType,
            docOutIDList = impl.docInfo.getDocOutIdListIfParent(impl.doc),
            cellBarcode = if (isEnterCellAfterArtMode) docDetails.cell.barcode else impl.docInfo.cell?.barcode,
            tareBarcode = impl.docInfo.tare?.barcode,
            unitId = docDetails.barcode.unitId,
            pack = docDetails.boxPack.ifEmpty { docDetails.pack },
            needCheckCell = true,
            needCheckSN = true,
            needCheckKM = true,
            false,
            collectedKit = impl.docInfo.collectedKit
        )
    )
    // Any Right payload from the use case is dropped and replaced by UseCase.None, while a Left
    // keeps its Failure.
    return when (result) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> Either.Right(UseCase.None)
    }
}
