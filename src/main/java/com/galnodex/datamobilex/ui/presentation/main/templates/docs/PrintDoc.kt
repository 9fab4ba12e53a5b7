/*
 * Runs the print-quantity use case for one document, combining two values from the docs settings
 * with the document's outID, and returns its failure or integer result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase

suspend fun DocumentsViewModelImpl.printDocOnIo(doc: Doc): Either<Failure, Int> {

    return calculatePrintQtyUseCase.run(
        CalculatePrintQtyUseCase.Params(
            settingsManager.docs().printLabelQty,
            doc.outID,
            settingsManager.docs().printDocAction,
        )
    )

}
