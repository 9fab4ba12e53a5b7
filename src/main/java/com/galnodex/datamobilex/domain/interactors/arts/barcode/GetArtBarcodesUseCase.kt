/*
 * Reads every barcode stored locally for one article and converts each one with toOldBarcode. The
 * result is always a Right, because this code has no failure branch.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.extensions.toOldBarcode
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.BarcodesRepository

class GetArtBarcodesUseCase(
    private val barcodesRepository: BarcodesRepository,
) : UseCase<List<Barcode>, GetArtBarcodesUseCase.Params>() {

    data class Params(val artId: String)

    override suspend fun run(params: Params): Either<Failure, List<Barcode>> {
        return getBarcodes(params)
    }

    private fun getBarcodes(params: Params): Either<Failure, List<Barcode>> {
        // The list keeps the repository's order and size; nothing is filtered here.
        val oldBarcodes = barcodesRepository.getBarcodes(params.artId).map { it.toOldBarcode() }
        return Either.Right(oldBarcodes)
    }
}
