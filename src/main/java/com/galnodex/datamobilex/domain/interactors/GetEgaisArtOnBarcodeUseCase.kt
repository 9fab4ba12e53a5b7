/*
 * Resolves a scanned barcode to EGAIS document details in three chained steps. First it runs an
 * injected check on the barcode within the document, of which only success or failure matters.
 * Next it decodes an alcocode from the barcode when needed. Last it queries the gateway. A Left at
 * any step skips the remaining steps and is returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.gateways.EgaisArtGateway
import com.galnodex.datamobilex.domain.gateways.EgaisParams
import kotlinx.coroutines.runBlocking

/**
 * Получить [DocDetails] ЕГАИС по номеру штрихкода.
 *
 * @param egaisArtGateway - шлюз по получению информации об Артикуле ЕГАИС.
 */

class GetEgaisArtOnBarcodeUseCase(
    private val egaisArtGateway: EgaisArtGateway,
    private val getQtyPDFBarcodeInDocUseCase: UseCase<UseCase.None, GetQtyPDFBarcodeInDocParams>,
    private val decodeAlcocodeFromExciseBarcodeIfNeeded: UseCase<String, String>
) : UseCase<DocDetails, GetEgaisArtOnBarcodeParams>() {

    /**
     * Each step takes the previous Either, so the gateway is queried only after both the check and
     * the decoding return Right.
     */
    override suspend fun run(params: GetEgaisArtOnBarcodeParams): Either<Failure, DocDetails> {
        val either = checkThatMarkWasntScanned(params)
        val decoded = decodeAlcocodeIfNeeded(either, params)
        return getEgaisArtForIt(decoded, params)
    }

    private suspend fun checkThatMarkWasntScanned(
        params: GetEgaisArtOnBarcodeParams
    ) = getQtyPDFBarcodeInDocUseCase.run(
        GetQtyPDFBarcodeInDocParams(
            outID = params.outID,
            barcode = params.barcode,
            isMultiDoc = params.isMultiDoc
        )
    )

    /**
     * Decoding runs only on Right; a Left is rebuilt rather than passed through because its Right
     * type changes from None to String.
     */
    private suspend fun decodeAlcocodeIfNeeded(
        either: Either<Failure, UseCase.None>,
        params: GetEgaisArtOnBarcodeParams
    ): Either<Failure, String> = when(either) {
        is Either.Left -> Either.Left(either.a)
        is Either.Right -> runBlocking {
            // runBlocking holds the current thread inside this suspend function until decoding
            // completes.
            decodeAlcocodeFromExciseBarcodeIfNeeded.run(params.barcode)
        }
    }

    /**
     * EgaisParams receives both the raw barcode and the decoded value from either.b, together with
     * the cell barcode and the scan settings.
     */
    private fun getEgaisArtForIt(
        either: Either<Failure,String>, //Decoded
        params: GetEgaisArtOnBarcodeParams
    ): Either<Failure, DocDetails> = when(either) {
        is Either.Left -> Either.Left(either.a)
        is Either.Right -> egaisArtGateway.getEgaisArtAsSelectedArt(
            EgaisParams(
                params.outID,
                params.barcode,
                either.b,
                params.currentCellBarcode,
                params.artScanActionSettings
            )
        )
    }
}
