package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPalletUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessUnknownComparedArtsUseCase

/**
 * Chains the document scan steps. Each step sends InProcess, runs its work inside withIo, then
 * reports Fail or Finished and picks the next step from the result.
 */
class DocFilterViewModelImpl : DocFilterViewModel() {

    // Назначение. Обрабатывает ошибку сканирования паллеты.
    private suspend fun handlePalletScanFailure(
        failure: Failure?, // Ошибка сканирования паллеты.
        needRetryBarcodeIfPackIsEmpty: Boolean, // Требуется повторное сканирование если короб пустой. Для пересчета как регулируемого короба
        scanInfo: ScanInfo,
        initialBarcodeArgs: BarcodeArgs?,
    ) {
        if (failure is Failure.FeatureFailure.Document.PalletScan.PackAlreadyScanned) {
            sendEvent(Event.PalletScan.PalletAlreadyScanned(failure.fullBarcode))
        } else if (failure is Failure.FeatureFailure.Document.PalletScan.OnPalletScanEmpty) {
            // The retry only happens when the caller asked for it and the original barcode is
            // known. Otherwise an empty pallet is reported as an ordinary failure.
            if (needRetryBarcodeIfPackIsEmpty && initialBarcodeArgs != null) {
                // The same barcode is handled again with needHandleBarcodeAsUnregulatedPack =
                // false, so the second pass does not take the unregulated-pack path again.
                handleScannedBarcode(
                    barcodeArgs = initialBarcodeArgs,
                    scanInfo = scanInfo,
                    needHandleBarcodeAsUnregulatedPack = false
                )
            } else {
                sendEvent(Event.PalletScan.Fail(failure))
            }
        } else {
            // A null failure also lands here and is sent as Fail(null).
            sendEvent(Event.PalletScan.Fail(failure))
        }
    }

    // Назначение: Инициализирует обработку паллеты
    private suspend fun processPallet(
        docDetailsList: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        // InProcess is sent before the work starts. Every path after it sends either Fail or
        // Finished.
        sendEvent(Event.ProcessPallet.InProcess)

        val either = withIo(work = {
            processPalletWork(
                docDetailsList = docDetailsList,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        })
        if (either is Either.Left) {
            sendEvent(Event.ProcessPallet.Fail(either.a))
        }
        // Finished is sent before the result is handled, so the next step can send its own
        // InProcess afterwards.
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(Event.ProcessPallet.Finished)
            // The result decides which step follows: selected-art scope, art comparison, or
            // unknown compared arts.
            handleProcessPalletResult(result)
        }
    }

    // Назначение: Обрабатывает результаты обработки паллеты
    private suspend fun handleProcessPalletResult(result: DocProcessPalletUseCase.Result) {
        when (result) {
            is DocProcessPalletUseCase.Result.ProcessScopeOfSelectedArts -> {
                processScopeOfSelectedArts(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                    isRfidScan = false
                )
            }

            is DocProcessPalletUseCase.Result.NeedToCompareArts -> {
                // Only the first detail is committed. first() throws NoSuchElementException if the
                // use case returns an empty list.
                commitStep(
                    result.docDetailsList.first(),
                    result.barcodeArgs,
                    result.scanInfo
                )
            }

            is DocProcessPalletUseCase.Result.ProcessUnknownComparedArts -> {
                processUnknownComparedArts(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocProcessPalletUseCase.Result.ProcessEgaisPallet -> Unit

            is DocProcessPalletUseCase.Result.None -> Unit
        }
    }

    // Назначение: Инициализирует обработку неизвестных сопоставленных артикулов.
    private suspend fun processUnknownComparedArts(
        docDetailsList: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        sendEvent(Event.ProcessUnknownComparedArts.InProcess)

        val either = withIo(work = {
            processUnknownComparedArtsWork(
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs,
                docDetailsList = docDetailsList
            )
        })
        if (either is Either.Left) {
            sendEvent(Event.ProcessUnknownComparedArts.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())

            // Finished comes before the next step for the same reason as in processPallet.
            sendEvent(Event.ProcessUnknownComparedArts.Finished)

            handleProcessUnknownComparedArtsResult(result)
        }
    }


    // Назначение: Обрабатывает результаты обработки неизвестных сопоставленных артикулов.
    private suspend fun handleProcessUnknownComparedArtsResult(result: DocProcessUnknownComparedArtsUseCase.Result) {
        when (result) {
            is DocProcessUnknownComparedArtsUseCase.Result.InsertAndCheckSelectedArts -> {
                insertAndCheckSelectedArts(
                    docDetailsList = (result as DocProcessUnknownComparedArtsUseCase.Result.InsertAndCheckSelectedArts).docDetailsList,
                    barcodeArgs = (result as DocProcessUnknownComparedArtsUseCase.Result.InsertAndCheckSelectedArts).barcodeArgs,
                    scanInfo = (result as DocProcessUnknownComparedArtsUseCase.Result.InsertAndCheckSelectedArts).scanInfo,
                    updatedSelectedArts = (result as DocProcessUnknownComparedArtsUseCase.Result.InsertAndCheckSelectedArts).updatedDetailsList
                )
            }

            is DocProcessUnknownComparedArtsUseCase.Result.ShowWaitScanPdf417 -> {
                // isSelectiveCheck is always false on this path.
                commitStepWithPalletDetails(
                    palletDetails = (result as DocProcessUnknownComparedArtsUseCase.Result.ShowWaitScanPdf417).docDetailsList,
                    barcodeArgs = (result as DocProcessUnknownComparedArtsUseCase.Result.ShowWaitScanPdf417).barcodeArgs,
                    scanInfo = (result as DocProcessUnknownComparedArtsUseCase.Result.ShowWaitScanPdf417).scanInfo,
                    isSelectiveCheck = false
                )
            }

            is DocProcessUnknownComparedArtsUseCase.Result.None -> Unit
        }
    }

    // Назначение: Добавляет и проверяет выбранные артикулы, затем проверяет паллету задания.
    private suspend fun insertAndCheckSelectedArts(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        updatedSelectedArts: List<DocDetails>,
    ) {
        sendEvent(Event.InsertAndCheckSelectedArts.InProcess)

        val either = withIo(work = {
            insertAndCheckSelectedArtsWork(
                docDetailsList = docDetailsList,
                updatedSelectedArts = updatedSelectedArts
            )
        })
        // The Left and Right checks are exclusive, so exactly one branch runs for each result.
        if (either is Either.Left) {
            sendEvent(Event.InsertAndCheckSelectedArts.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())

            sendEvent(Event.InsertAndCheckSelectedArts.Finished)

            // The pallet check gets updatedSelectedArts, not the docDetailsList passed in, so it
            // sees the details as changed by the insert.
            checkTaskPallet(
                docDetailsList = updatedSelectedArts,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }

}
