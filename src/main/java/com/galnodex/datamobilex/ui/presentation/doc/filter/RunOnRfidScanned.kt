/*
 * Runs the RFID-scan use case for the current document and turns its outcome into view-model
 * events. On success, a documents setting chooses the next step. Either the tag's barcodes are
 * queued and the scan manager starts working through them, or the result goes to
 * processScopeOfSelectedArts as an RFID scan. Cancellation and other exceptions are reported as
 * events and are not rethrown.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.ScanSource
import com.galnodex.datamobilex.domain.interactors.doc.DocFilterRfidScannedUseCase
import java.util.concurrent.CancellationException

internal suspend fun DocFilterViewModelImpl.runOnRfidScanned(rfidArgs: RFIDArgs) {
    try {
        Logger.logcatIfDebug("DocFilterRfidScannedUseCase")
        val params = DocFilterRfidScannedUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            rfidArgs = rfidArgs
        )
        when (val rslt = docFilterRfidScannedUseCase.run(params)) {
            is Either.Left -> {
                sendEvent(DocFilterViewModel.Event.RfidScanned.Fail(rslt.a))
            }

            is Either.Right -> {
                Logger.logcatIfDebug(rslt.b.toString())
                // Finished is sent before the follow-up work below runs, so it only marks the end
                // of the use case call.
                sendEvent(DocFilterViewModel.Event.RfidScanned.Finished)
                if (settingsManager.docs().isSearchRfidPack) {
                    // Наполняем очередь поиска пачки штрихкодами метки
                    fillRfidQueue(rfidArgs)
                    // Запускаем обработку очереди барккодов
                    rfidScanManager.nextBarcode()
                } else {
                    // With pack search off, the whole use case result goes straight to article
                    // processing, tagged with RFID as its scan source.
                    val scanInfo = ScanInfo(
                        scanSource = ScanSource.RFID
                    )
                    processScopeOfSelectedArts(rslt.b, null, scanInfo, true)
                }
            }
        }
    } catch (ce: CancellationException) {
        sendEvent(DocFilterViewModel.Event.RfidScanned.Canceled)
    } catch (ex: Exception) {
        sendEvent(
            DocFilterViewModel.Event.RfidScanned.Fail(
                failure = Failure.FeatureFailure.Document.FilterRfidScan.Error(ex)
            )
        )
    }
}
