/*
 * Cancels a document row by box or pallet barcode through cancelRowUseCase, using the view model's
 * current doc and docInfo. It must be called from a coroutine, and the caller handles any Failure
 * in the returned Either.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase

/**
 * Отменяет строку документа по штрихкоду коробки или палеты **[barcode]**
 * с количеством 1 и полным штрихкодом **[fullBarcode]**
 */
internal suspend fun DocMarkingEnterKizViewModelImpl.cancelRowByBarcode(
    barcode: String,
    fullBarcode: String
): Either<Failure, UseCase.None> {

    // Params are positional, so keep this order: out-id list from getDocOutIdListIfParent,
    // operation type, barcode, the true flag, doc, quantity 1, full barcode.
    return cancelRowUseCase.run(
        (CancelRowUseCase.Params(
            docInfo.getDocOutIdListIfParent(doc),
            docInfo.operationType,
            barcode,
            true,
            doc,
            1,
            fullBarcode
        ))
    )
}
