package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Each step follows one pattern: send InProcess, do the work in withIo, then send Fail on Left or
 * Finished on Right.
 */
class DocFilterViewModelImpl : DocFilterViewModel() {

    //region update pallet arts

    private fun updatePalletArts(
        docDetailsList: List<DocDetails>,
        isRfidScan: Boolean,
    ) {
        // The caller does not wait; the outcome reaches the UI only through events.
        launchOnMain {
            sendEvent(Event.UpdatePalletArts.InProcess)
            val result = withIo { updatePalletArtsIo(docDetailsList, isRfidScan) }
            if (result is Either.Left) {
                sendEvent(Event.UpdatePalletArts.Fail(result.a))
            }
            if (result is Either.Right) {
                Logger.logcatIfDebug(result.b.toString())
                sendEvent(Event.UpdatePalletArts.Finished)
            }
        }
    }
    //endregion update pallet arts

    internal suspend fun processScopeOfSelectedArts(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        isRfidScan: Boolean,
    ) {
        sendEvent(Event.ProcessScopeOfSelectedArts.InProcess)
        val result = withIo { processScopeOfSelectedArtsIo(docDetailsList, isRfidScan, scanInfo) }
        // On Left only the Fail event is sent and no later step runs.
        if (result is Either.Left) {
            sendEvent(Event.ProcessScopeOfSelectedArts.Fail(result.a))
        }
        if (result is Either.Right) {
            val processResult = result.b
            Logger.logcatIfDebug(processResult.toString())
            // Finished is sent before the insert-and-check step starts, so this stage ends before
            // the next one begins.
            sendEvent(Event.ProcessScopeOfSelectedArts.Finished)

            // Takes the rows and scan info returned by the IO step, not the arguments; only
            // barcodeArgs comes from the caller.
            insertAndCheckSelectedArts(
                docDetailsList = processResult.docDetailsList,
                scanInfo = processResult.scanInfo,
                barcodeArgs = barcodeArgs,
                updatedSelectedArts = processResult.updatedSelectedArts
            )
        }
    }

    //region vm func
    private suspend fun findArt(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        art: Art? = null,
    ) {
        sendEvent(Event.FindArts.InProcess)
        val result = withIo {
            findArtIo(art = art, scanInfo = scanInfo, barcodeArgs = barcodeArgs)
        }
        if (result is Either.Left) {
            sendEvent(Event.FindArts.Fail(result.a))
        }
        if (result is Either.Right) {
            val findResult = result.b
            Logger.logcatIfDebug(findResult.toString())
            sendEvent(Event.FindArts.Finished)
            // Continues with the values the lookup returned, including its barcodeArgs.
            handleFindArtResult(
                list = findResult.list,
                scanInfo = findResult.scanInfo,
                barcodeArgs = findResult.barcodeArgs
            )
        }
    }

    private suspend fun handleFindArtResult(
        list: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        // With no matching rows, the scan goes to the new-art check instead of the match check.
        if (list.isNotEmpty()) {
            checkFindingArts(
                list = list,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        } else {
            checkNewArt(
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        }
    }

    private suspend fun checkNewArt(
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        sendEvent(Event.CheckNewArt.InProcess)
        val result = withIo { checkNewArtIo(scanInfo = scanInfo, barcodeArgs = barcodeArgs) }
        if (result is Either.Left) {
            sendEvent(Event.CheckNewArt.Fail(result.a))
        }
        if (result is Either.Right) {
            val checkResult = result.b
            Logger.logcatIfDebug(checkResult.toString())
            sendEvent(Event.CheckNewArt.Finished)
            handleCheckNewArtResult(checkResult)
        }
    }

}
