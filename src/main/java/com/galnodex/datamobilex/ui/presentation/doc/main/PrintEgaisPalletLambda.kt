/*
 * Prints the current document's EGAIS pallet for the given box, then clears that box. A failed
 * print stops the chain and its Failure is returned. Otherwise the caller gets the clear step's
 * result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocClearEgaisBoxUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocPrintEgaisPalletUseCase

internal suspend fun DocViewModelImpl.printEgaisPalletIo(box: TypeOperationWithEgaisBox): Either<Failure, Boolean> {
    // A null docInfo.pack is passed to the print step as an empty string. The clear step below
    // receives pack unchanged, so it may get null.
    val printResult = printEgaisPalletUseCase.run(DocPrintEgaisPalletUseCase.Params(box, doc.outID, docInfo.pack ?: ""))
    // The box is cleared only after the pallet has been printed successfully
    when (printResult) {
        is Either.Left -> return Either.Left(printResult.a)
        is Either.Right -> printResult.b
    }
    // The print step's Boolean is dropped, so this function's Right value comes only from the
    // clear step.
    return docClearEgaisBoxUseCase.run(DocClearEgaisBoxUseCase.Params(doc, docInfo.operationType, docInfo.pack))
}
