/*
 * Sends an article barcode scan to the remote service and prepares the returned document lines for
 * use. It reads the device id and user name from settings, then calls either the select or the
 * insert endpoint depending on the task type, passing the same arguments to both. On success, each
 * returned DocDetails has its selected quantity reset to zero and the scanned barcode data written
 * onto it. Any exception, including a Left from the service, ends up as a
 * FeatureFailure.OnArtScan.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class OnArtScanUseCase(
    private var remoteExchangeProvider: RemoteExchangeProvider,
    private var settingsManager: SettingsManager,
    private val markingLocator: MarkingLocator
) : UseCase<List<DocDetails>, OnArtScanUseCaseParams>() {

    override suspend fun run(params: OnArtScanUseCaseParams): Either<Failure, List<DocDetails>> {
        try {
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName

            // Only SELECT goes to onArtScanSelect; every other OperationType falls through to
            // onArtScanInsert. A null barcodeArgs is sent as BarcodeArgs("").
            val result = when (params.taskType) {
                OperationType.SELECT -> {
                    remoteExchangeProvider.service.onArtScanSelect(
                        sn = deviceId,
                        userName = userName,
                        barcodeArgs = params.barcodeArgs ?: BarcodeArgs(""),
                        docOutId = params.docOutId,
                        cell = params.cell,
                        isEgaisArt = params.isEgaisArt,
                        isPalletArt = params.isPalletArt,
                        markingLocator = markingLocator)

                }
                else -> {
                    remoteExchangeProvider.service.onArtScanInsert(
                        sn = deviceId,
                        userName = userName,
                        barcodeArgs = params.barcodeArgs ?: BarcodeArgs(""),
                        docOutId = params.docOutId,
                        cell = params.cell,
                        isEgaisArt = params.isEgaisArt,
                        isPalletArt = params.isPalletArt,
                        markingLocator = markingLocator)
                }
            }

            // A Left is thrown inside the try so the catch below wraps it the same way as other
            // errors; the fallback message is used only when the failure carries no exception.
            when(result) {
                is Either.Right -> {
                    // The returned details are updated in place with the scanned barcode data
                    return Either.Right(result.b.all?.onEach {
                            // If the response's all list is null, the result is an empty list, not
                            // a failure.
                            it.apply {
                                this.selectedQty = 0f
                                // For pallet scans any non-empty sn on a returned line is cleared.
                                if (params.isPalletArt && this.sn.isNotEmpty()) {
                                    this.sn = ""
                                }
                                // With null barcodeArgs, barcode and fullBarcode become empty
                                // strings, while gs1Barcode keeps whatever the service returned.
                                this.barcode.barcode = params.barcodeArgs?.barcode ?: ""
                                this.barcode.fullBarcode = params.barcodeArgs?.fullBarcode ?: ""
                                params.barcodeArgs?.let { args ->
                                    this.gs1Barcode = args.modifiedGs1Barcode
                                }
                                // artId is overwritten only when art is present; otherwise the
                                // returned value stays.
                                this.art?.also { art ->
                                    this.barcode.artId = art.id
                                }

                            }
                         } ?: listOf())
                }
                is Either.Left ->
                    throw result.a.exception ?: Exception("Не удалось получить результат сканирования")
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(Failure.FeatureFailure.OnArtScan(ex))
        }
    }
}
