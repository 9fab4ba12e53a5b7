/*
 * Computes the print copy count for a doc through the print-quantity use case, using two docs
 * settings and the doc's outID.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase

internal suspend fun DocViewModelImpl.printDocWork(doc: Doc): Either<out Failure, Int> {
    // The doc parameter shadows the view model's own doc, so the outID sent is the argument's.
    val params = CalculatePrintQtyUseCase.Params(
        settingsManager.docs().printLabelQty,
        doc.outID,
        settingsManager.docs().printDocAction
    )
    return calculatePrintQtyUseCase.run(params)
}
