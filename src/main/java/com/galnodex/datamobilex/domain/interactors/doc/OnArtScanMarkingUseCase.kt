/*
 * Sends a marking scan to the remote service, using the select or insert endpoint depending on the
 * task type. It then prepares every returned detail line: the selected quantity is reset, the
 * scanned barcode is stamped on, and for EGAIS articles the article id and name are copied into
 * egaisArt. A remote Left is thrown, and each exception, whatever its source, becomes
 * OnArtMarkingScan.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class OnArtScanMarkingUseCase(
    private var remoteExchangeProvider: RemoteExchangeProvider,
    private var settingsManager: SettingsManager,
) : UseCase<List<DocDetails>, OnArtScanMarkingUseCaseParams>() {

    override suspend fun run(params: OnArtScanMarkingUseCaseParams): Either<Failure, List<DocDetails>> {
        return try {
            // Only SELECT goes to the select endpoint. Every other OperationType goes to insert
            // with the same arguments.
            val result = if (params.taskType == OperationType.SELECT) {
                remoteExchangeProvider.service.onArtScanSelectMarking(
                    sn = settingsManager.app().deviceId,
                    userName = settingsManager.session().userName,
                    barcode = params.barcode,
                    gs1Barcode = params.gs1Barcode,
                    docOutId = params.docOutId,
                    cell = params.cell,
                    isEgaisArt = params.isEgaisArt
                )
            } else {
                remoteExchangeProvider.service.onArtScanInsertMarking(
                    sn = settingsManager.app().deviceId,
                    userName = settingsManager.session().userName,
                    barcode = params.barcode,
                    gs1Barcode = params.gs1Barcode,
                    docOutId = params.docOutId,
                    cell = params.cell,
                    isEgaisArt = params.isEgaisArt
                )
            }.let {
                when (it) {
                    is Either.Left -> {
                        // With no exception in the failure, a generic one is thrown. Either way
                        // the catch below maps it.
                        throw it.a.exception
                            ?: Exception("Не удалось получить результат сканирования")
                    }
                    is Either.Right -> {
                        // This list may be null. The safe call below and the empty-list fallback
                        // cover that case.
                        it.b.all
                    }
                }
            }

            result?.forEach { docDetails ->
                docDetails.selectedQty = 0f
                if (params.isEgaisArt) {
                    // When art is null, both the egaisArt id and name become empty strings.
                    docDetails.egaisArt.id = docDetails.art?.id.orEmpty()
                    docDetails.egaisArt.name = docDetails.art?.name.orEmpty()
                }
                // Both barcode fields get the plain scanned barcode, not gs1Barcode.
                docDetails.barcode.barcode = params.barcode
                docDetails.barcode.fullBarcode = params.barcode
                // When art is null, the barcode's artId is left as it was.
                docDetails.art?.let { docDetails.barcode.artId = it.id }
            }

            // A null list becomes an empty list, so a success never holds null.
            Either.Right(result ?: mutableListOf())
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.OnArtMarkingScan(e))
        }
    }
}
