/*
 * Resolves a scanned marking code through the remote service and stores what comes back. getArts
 * chooses the insert or select endpoint by operation type and sends the scan data with the device
 * id and user name from settingsManager. A failed call throws. On success each returned item gets
 * the scan's kiz and GS1 barcode and a filled snFull, its nested art is saved through
 * saveArtAfterScanFromRemoteUseCase, and the same items are returned.
 */
package com.galnodex.datamobilex.domain.interactors.arts.kiz

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase

class KizArtsFromRemoteInteractorImpl(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase,
) : KizArtsFromRemoteInteractor {

    override suspend fun getArts(
        barcodeArgs: BarcodeArgs,
        docOutId: String?,
        currentCellBarcode: String?,
        operationType: OperationType,
        markingLocator: MarkingLocator
    ): List<DocDetails> {
        // Для кода маркировки, распознанного как GS1 или GS1_DATA_MATRIX, передаем пустой штрихкод
        val touchedBarcode: String = if (
            barcodeArgs.isMarkingCode(markingLocator)
            && barcodeArgs.barcodeType in arrayOf(BarcodeTypes.GS1, BarcodeTypes.GS1_DATA_MATRIX)
        ) "" else barcodeArgs.modifiedGs1Barcode

        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName
        // SELECT uses onArtMarkScanSelect and every other operation type uses onArtMarkScanInsert;
        // both get identical arguments, and a null docOutId or cell is sent as an empty string.
        val remoteResult =
            if (operationType != OperationType.SELECT) {
                remoteExchangeProvider.service.onArtMarkScanInsert(
                    sn = deviceId,
                    userName = userName,
                    kiz = barcodeArgs.kiz,
                    barcode = barcodeArgs.barcode,
                    gs1Barcode = touchedBarcode,
                    docOutId = docOutId.orEmpty(),
                    cell = currentCellBarcode.orEmpty()
                )
            } else {
                remoteExchangeProvider.service.onArtMarkScanSelect(
                    sn = deviceId,
                    userName = userName,
                    kiz = barcodeArgs.kiz,
                    barcode = barcodeArgs.barcode,
                    gs1Barcode = touchedBarcode,
                    docOutId = docOutId.orEmpty(),
                    cell = currentCellBarcode.orEmpty()
                )
            }
        // При ошибке - выбрасываем эксепшн
        when (remoteResult) {
            is Either.Left -> {
                // The failure's own exception is thrown when present, otherwise a generic one, so
                // the caller gets no items and nothing is saved.
                throw remoteResult.a.exception ?: Exception("Не удалось получить товар")
            }

            is Either.Right -> {
                // A null list is treated as empty, in which case nothing is saved and an empty
                // list is returned.
                val arts = remoteResult.b.getAllOrThrow() ?: emptyList()

                arts
                    // Set kiz for each item
                    .map { art ->
                        if (barcodeArgs.kiz != null) {
                            // Overwritten only when the scan carried a kiz; otherwise the item
                            // keeps the kiz the server sent.
                            art.kiz = barcodeArgs.kiz!!.copy()
                        }
                        // Set gs1Barcode for each item
                        art.gs1Barcode = barcodeArgs.modifiedGs1Barcode
                        // Copy sn to snFull if snFull is empty
                        if (art.sn.isNotEmpty() && art.snFull.isEmpty()) {
                            // Example: sn "A1" with an empty snFull becomes snFull "A1"; a
                            // non-empty snFull is left as is.
                            art.snFull = art.sn
                        }

                        art
                    }
                    .apply {
                        // Saving results
                        val kizMarkArts = arts.mapNotNull { it.art }
                        // Save each art one after another
                        kizMarkArts.forEach {
                            // Items whose art is null are skipped; saves run in list order and
                            // finish before the list is returned, and their results are not
                            // checked here.
                            saveArtAfterScanFromRemoteUseCase.run(
                                SaveArtAfterScanFromRemoteUseCase.Params(art = it)
                            )
                        }
                    }
                // These are the same objects updated in map above.
                return arts
            }
        }
    }
}
