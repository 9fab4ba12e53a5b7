/*
 * Loads the document's filter information for the marking-code entry screen, first checking the
 * quantity on the current document row. All inputs come from the shared view model. If that check
 * fails, its failure is returned and nothing is loaded. Otherwise, or when the check is skipped,
 * the filter load runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase

/** Обновить доступные/собранные данные */
class RefreshDataAction(
    private val impl: DocMarkingEnterKizViewModelImpl
) {
    /** Загрузка информации по фильтрам документа */
    suspend fun load(): Either<Failure, LoadDocFilterInfoUseCase.Result> {
        // Проверить количество по текущей строке документа (кроме сбора комплектов)
        val docDetails = impl.docDetails

        // The check is skipped with no current row or when collecting kits; a null collectDetails
        // counts as not a kit, so the check runs.
        if (docDetails != null && impl.collectDetails?.type != DocStepCollectDetails.Type.KIT) {
            // A missing cell or tare is sent as an empty barcode.
            when (val res = impl.verifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails = docDetails,
                    scanInfo = impl.scanInfo,
                    docTemplate = impl.doc.template,
                    operationType = impl.docInfo.operationType,
                    docOutIdList = impl.docInfo.getDocOutIdListIfParent(impl.doc),
                    taskBarcode = impl.docInfo.cell?.barcode ?: "",
                    stockBarcode = impl.docInfo.tare?.barcode ?: "",
                    unitId = docDetails.barcode.unitId,
                    boxBarcode = docDetails.boxPack.ifEmpty {
                        // When the row's box pack is empty, its pack is sent as the box barcode
                        // instead.
                        impl.docDetails!!.pack
                    },
                    canOverrideQty = true,
                    collectIfMaxReached = true,
                    false,
                    false,
                    collectedKit = impl.docInfo.collectedKit
                )
            )) {
                is Either.Left -> {
                    // Returning here means the filter load below never runs.
                    return Either.Left(res.a)
                }
                is Either.Right -> {
                    val docDetailsRes = res.b
                }
            }
        }

        // This loads all data, not a narrowed filter.
        return impl.loadDocFilterInfoUseCase.run(
            LoadDocFilterInfoUseCase.Params(
                doc = impl.doc, filter = DMDocFilters.ALL_DATA
            )
        )
    }
}
