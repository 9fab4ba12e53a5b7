/*
 * Fetches an article's barcodes, but only after the article passes the view model's check against
 * its current printMode and printVariant.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GetArtBarcodesUseCase

suspend fun PrintingViewModelImpl.getArtBarcodesForSelection(
    art: Art
): Either<Failure, List<Barcode>> {
    // A Left from the check is rewrapped and returned, so the barcode use case never runs. On
    // Right, barcodes are looked up by the id of the checked value, not of art directly.
    return when (val resCheckPrintForArt = checkArtForPrintVariant(art, printMode, printVariant)) {
        is Either.Left -> Either.Left(resCheckPrintForArt.a)
        is Either.Right -> getArtsBarcodesUseCase.run(
            GetArtBarcodesUseCase.Params(resCheckPrintForArt.b.id)
        )
    }
}
