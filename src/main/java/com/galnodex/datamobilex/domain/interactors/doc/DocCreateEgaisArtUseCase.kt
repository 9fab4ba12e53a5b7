/*
 * Creates a new article from a document's EGAIS data and its scanned barcode, stores both locally
 * and returns the document with that article attached. run unwraps the result of createEgaisArt.
 * That method gets a local id, builds the Art and its Barcode, and in online accounting mode first
 * creates the article and binds the barcode on the remote service. Every step returns a Left on
 * failure and skips the steps after it, so the remote calls finish before anything is written
 * locally.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.extensions.toArt
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository

class DocCreateEgaisArtUseCase(
    private val artsRepository: ArtsRepository,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val barcodesRepository: BarcodesRepository
) : UseCase<DocDetails, DocCreateEgaisArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, DocDetails> {

        val docDetails = params.docDetails

        return when (val createArtEgaisEither = createEgaisArt(docDetails)) {
            is Either.Left -> Either.Left(createArtEgaisEither.a)
            is Either.Right -> {
                // The incoming DocDetails is changed in place and then returned, so the caller's
                // object also gets the new art.
                docDetails.art = createArtEgaisEither.b
                return docDetails.toRight()
            }
        }
    }

    private suspend fun createEgaisArt(docDetails: DocDetails): Either<Failure, Art> {

        // If id generation fails, creation stops before any object is built or sent.
        val localArtId = when (val artIdGenerateEither = generateLocalArtId()) {
            is Either.Left -> return artIdGenerateEither.a.toLeft()
            is Either.Right -> artIdGenerateEither.b
        }

        // Capacity and alcohol percent go into string attributes through toString. The other EGAIS
        // fields are copied as they are.
        val art = Art().apply {
            id = localArtId
            name = docDetails.egaisArt.name
            attr5 = docDetails.egaisArt.manufacturer
            attr6 = docDetails.egaisArt.importer
            attr7 = docDetails.egaisArt.capacity.toString()
            attr8 = docDetails.egaisArt.percentAlco.toString()
            attr9 = docDetails.egaisArt.typeAlco
            isManuallyChanged = true
        }

        // artId comes from art.id, so the barcode has to be built after the local id is assigned.
        val barcode = Barcode().apply {
            this.barcode = docDetails.barcode.barcode
            this.name = docDetails.barcode.name
            coef = docDetails.barcode.coef
            artId = art.id
            isManuallyChanged = true
        }
        // The barcode is appended to the article's barcode list, giving a new list rather than
        // changing the old one.
        art.barcodes = art.barcodes + barcode

        // In online mode the article is also created on the server and the barcode is bound to it there
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {

            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName

            val remoteCreateArtEgaisCall = remoteExchangeProvider.service
                .createEgaisArt(
                    deviceId,
                    userName,
                    art.toArt(),
                    docDetails.egaisArt
                )

            // The result is wrapped twice: the call's own Either, then the either carried by the
            // response. Both must be Right to continue.
            var createEgaisArtEither = when (remoteCreateArtEgaisCall) {
                is Either.Left -> Either.Left(remoteCreateArtEgaisCall.a)
                is Either.Right -> remoteCreateArtEgaisCall.b.either
            }

            // A Right that holds null counts as not created and returns NotCreatedEgaisArt.
            val egaisArt = if (createEgaisArtEither is Either.Left) {
                return createEgaisArtEither.a.toLeft()
            } else ((createEgaisArtEither as Either.Right).b
                ?: return Failure.FeatureFailure.Egais.NotCreatedEgaisArt.toLeft())

            // The server request binds the barcode to the server's article id, not to the local
            // "dm" id.
            val createBarcodeRequestEntity = Barcode().apply {
                this.barcode = barcode.barcode
                name = barcode.name
                coef = barcode.coef
                artId = egaisArt.id
            }

            val remoteUpdateArtBarcodeCall = remoteExchangeProvider.service
                .updateBarcode(
                    deviceId,
                    userName,
                    egaisArt.id,
                    createBarcodeRequestEntity
                )

            // If binding fails, nothing is saved locally, but the article already created on the
            // server stays there.
            var remoteBarcode = when (remoteUpdateArtBarcodeCall) {
                is Either.Left -> return remoteUpdateArtBarcodeCall.a.toLeft()
                is Either.Right -> {
                    val remoteUpdateBarcodeEither =
                        remoteUpdateArtBarcodeCall.b.either

                    when (remoteUpdateBarcodeEither) {
                        is Either.Left -> return remoteUpdateBarcodeEither.a.toLeft()
                        is Either.Right -> remoteUpdateBarcodeEither.b
                    }
                }
            }

            remoteBarcode.artId = egaisArt.id
        }

        // The article is inserted before its barcode. If the barcode insert then fails, the stored
        // article is kept and a Left is returned.
        when (val insertArtEither = artsRepository.insertArtEither(art)) {
            is Either.Left -> return insertArtEither.a.toLeft()
            is Either.Right -> {
            }
        }
        when (val addBarcodeEither = barcodesRepository.addBarcodeEither(barcode.toBarcodeEntity())) {
            is Either.Left -> return addBarcodeEither.a.toLeft()
            is Either.Right -> {
            }
        }

        // run assigns this converted art to the document.
        return art.toArt().toRight()
    }

    private fun generateLocalArtId(): Either<Failure, String> {
        // The repository value is prefixed with "dm", so 15 becomes "dm15".
        return when (val localArtIdEither = artsRepository.generateLocalArtId()) {
            is Either.Left -> Either.Left(localArtIdEither.a)
            is Either.Right -> "dm${localArtIdEither.b}".toRight()
        }
    }

    /**
     * Wraps the single DocDetails that run reads and returns.
     */
    data class Params(
        val docDetails: DocDetails
    )
}
