/*
 * Turns a scanned pallet barcode into the marked detail lines of a document, and only works with
 * online accounting exchange. It asks the remote service for the pallet's positions and tags each
 * one as a pallet article packed under the scanned barcode. It then runs OnArtScanMarkingUseCase
 * for each position and copies that position's pack data onto every detail returned. The first
 * Left from either step ends the run, and an empty result is reported as EmptyPallet.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocProcessPartialUplUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val onArtScanMarkingUseCase: OnArtScanMarkingUseCase,
) : UseCase<DocProcessPartialUplUseCase.Result, DocProcessPartialUplUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc

            // Offline setups return the EmptyPallet failure before any remote call is made.
            if(settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE || doc.isOfflineMode) {
                return Failure.FeatureFailure.Document.PartialUpl.EmptyPallet.toLeft()
            }

            val docDetailList = mutableListOf<DocDetails>()
            // The response carries two layers of Either, the call itself and its allEither
            // payload, and a Left in either one returns at once.
            val palletDetails = when (val scanEither = remoteExchangeProvider.service.onPalletScan(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                barcodeArgs = barcodeArgs,
                docOutId = doc.outID,
                cell = barcodeArgs.barcode,
            )) {
                is Either.Left -> return scanEither.a.toLeft()
                is Either.Right -> when (val allEither = scanEither.b.allEither) {
                    is Either.Left -> return allEither.a.toLeft()
                    is Either.Right -> allEither.b
                }
            }
            // The pack must be set here because each marked detail later copies docDetails.pack
            // from its position.
            palletDetails.forEach {
                it.pack = barcodeArgs.barcode
                it.isPalletArt = true
            }

            // Expand every pallet position into its marked items
            for (docDetails in palletDetails) {
                // A Left for any position aborts the whole pallet and drops the details already
                // collected; taskType is SELECT only when the document has a select task.
                when (val markingEither = onArtScanMarkingUseCase.run(
                    OnArtScanMarkingUseCaseParams(
                        taskType = if (doc.hasTaskSelect) OperationType.SELECT else OperationType.INSERT,
                        barcode = docDetails.barcode.barcode,
                        gs1Barcode = docDetails.gs1Barcode,
                        docOutId = doc.outID,
                        cell = barcodeArgs.barcode,
                        isEgaisArt = false
                    )
                )) {
                    is Either.Left -> return markingEither.a.toLeft()
                    is Either.Right -> markingEither.b.forEach { detail ->
                        detail.pack = docDetails.pack
                        // Each detail gets its position's qty unchanged, so a position with qty 12
                        // that yields 3 details adds three details of qty 12 each.
                        detail.packAttrs = docDetails.packAttrs
                        detail.qty = docDetails.qty
                        docDetailList.add(detail)
                    }
                }
            }

            // Success carries a default ScanInfo and the original barcodeArgs.
            if (docDetailList.size > 0) {
                Result(docDetailList, ScanInfo(), barcodeArgs).toRight()
            } else
                Failure.FeatureFailure.Document.PartialUpl.EmptyPallet.toLeft()

        } catch (ex: Exception) {
            // Any exception is printed and wrapped, so callers receive an Either rather than a
            // throw.
            ex.printStackTrace()
            Failure.FeatureFailure.Document.ProcessPartialUpl.Error(ex).toLeft()
        }
    }

    data class Params(
        val doc: Doc,
        val barcodeArgs: BarcodeArgs
    )

    data class Result(
        val docDetailList: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    )
}
