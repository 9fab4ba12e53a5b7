/*
 * Tells whether one more unit would exceed a place quantity. It compares that quantity with the
 * count the repository reads from logs for the document and article, filtered by barcode, cell,
 * tare and serial number as requested.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class CheckPlaceQtyUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<Boolean, CheckPlaceQtyParams>() {

    override suspend fun run(params: CheckPlaceQtyParams): Either<Failure, Boolean> {
        // With no place quantity there is nothing to exceed, so the repository is not queried.
        if (params.placeQty == null)
            return Either.Right(false)

        // Barcode filtering is on unless all barcodes are used. For example, placeQty 5 with 5
        // logged gives 5 < 6, which is true, while 4 logged gives false.
        return when (val either = docDetailsRepository.getPlaceQtyFromLogsByDocIdArtIdBarcodeEither(
            typeTask = params.operationType,
            docOutId = params.docOutId,
            artId = params.artId,
            barcode = params.barcode,
            checkBarcode = !params.isUseAllBarcodes,
            checkCell = params.checkCell,
            cell = params.cell,
            checkTare = params.checkTare,
            tare = params.tare,
            checkSn = params.checkSn,
            sn = params.sn
        )) {
            is Either.Left -> Either.Left(either.a)
            // True when one more unit would exceed the place quantity
            is Either.Right -> Either.Right(params.placeQty < either.b + 1)
        }

    }

}
