package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetFloatQtyFromTextUseCase

/**
 * Decimal precision comes from docsSettings.countDecimalSymbolsInQty; conversion errors come back
 * as the Failure side of Either.
 */
private suspend fun DocCommitArtViewModelImpl.convertQtyToFloatAndCommitStep(
    qty: String
): Either<Failure, Float> {
    // Use case for converting text to float with the configured number of decimals
    return docGetFloatQtyFromTextUseCase.run(
        DocGetFloatQtyFromTextUseCase.Params(
            qty, docsSettings.countDecimalSymbolsInQty
        )
    )
}
