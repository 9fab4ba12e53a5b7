/*
 * Fetches the barcodes to print for an art by wrapping the whole art in the print use case's
 * parameters, then returns either the barcode entity list or a failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.interactors.arts.GetArtBarcodesForPrintUseCase

suspend fun PrintArtCall(
    viewModel: ArtsViewModelImpl,
    art: Art
): Either<Failure, List<BarcodeEntity>>  {

    val params = GetArtBarcodesForPrintUseCase.Params(
        art
    )
    return viewModel.getArtBarcodesForPrintUseCase.run(params)
}
