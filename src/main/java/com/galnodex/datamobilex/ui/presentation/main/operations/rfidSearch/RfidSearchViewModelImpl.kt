/*
 * Runs an RFID tag search for an article. A scanned barcode is looked up through GetArtUseCase,
 * and on success that barcode becomes the ticket that Core.rfid uses to start locating the tag.
 * Each RFID reading goes into a rolling buffer of recent signal percentages, and the highest one
 * is sent with the current article as a Success event. A new barcode scan first clears the current
 * article and removes the earlier search info.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.common.Core
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.operations.rfidsearch.GetArtParams
import com.galnodex.datamobilex.domain.interactors.operations.rfidsearch.GetArtUseCase
import kotlinx.coroutines.delay

class RfidSearchViewModelImpl(
    private val getArtUseCase: GetArtUseCase,
) : RfidSearchViewModel() {
    /**
     * Set only by a successful lookup; while it is null, RFID readings are buffered but send no
     * event.
     */
    private var currentArt: Art? = null
    private var currentRfidTicket: String? = null

    private val rfidSignalList = mutableListOf<Int>()
    private val rfidBufferSize = 10
    private var lastScanTime = System.currentTimeMillis()

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        clearData()
        getArt(barcode = barcodeArgs.barcode)
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        launchOnMain {
            rfidSignalList.add(rfidArgs.percentToTicket)
            lastScanTime = System.currentTimeMillis()

            // Size buffer
            if (rfidSignalList.size >= rfidBufferSize)
                // Keeps only the newest rfidBufferSize readings: at exactly ten, subList(0, 0)
                // removes nothing; at eleven it removes the oldest one.
                rfidSignalList.subList(0, rfidSignalList.size - rfidBufferSize).clear()

            val currentArt = this@RfidSearchViewModelImpl.currentArt ?: return@launchOnMain
            // The strongest buffered reading is reported, e.g. readings 40, 72 and 55 give 72.
            val percent = rfidSignalList.maxOrNull() ?: 0
            sendEvent(RfidSearchViewModel.Event.SearchArt.Success(currentArt, percent))

            // Each reading launches its own coroutine, so this check passes only if no newer
            // reading arrived in the last 800 ms; the tag is then treated as lost, and 0 is
            // reported.
            delay(1000)

            // Clear signal buffer
            if (lastScanTime < (System.currentTimeMillis() - 800)) {
                rfidSignalList.clear()
                sendEvent(RfidSearchViewModel.Event.SearchArt.Success(currentArt, 0))
            }
        }
    }

    override fun getArt(barcode: String) {
        launchOnMain {
            sendEvent(RfidSearchViewModel.Event.SearchArt.InProcess)
            val result = withIo { getArtUseCase.run(GetArtParams(barcode)) }
            when (result) {
                is Either.Left -> {
                    handleFailure(result.a)
                    currentArt = null
                }
                is Either.Right -> result.b.apply {
                    // Append scanned barcode to top
                    barcodes = listOf(Barcode().apply { this.barcode = barcode }) + barcodes
                    currentArt = this
                    currentRfidTicket = barcode
                    // Reports 0 percent until the first RFID reading arrives.
                    sendEvent(RfidSearchViewModel.Event.SearchArt.Success(this, 0))

                    // Start search RFID tag
                    currentRfidTicket?.let { ticket ->
                        Core.rfid?.apply {
                            // Search info is registered before locating starts, both with the same
                            // ticket.
                            setupRfidSearchInfo(ticket)
                            onStartRFIDLocate(ticket)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle failure of art getting use case.
     */
    private suspend fun handleFailure(failure: Failure) {
        when (failure) {
            is Failure.FeatureFailure.ArtNotFoundFailure -> {
                sendEvent(RfidSearchViewModel.Event.SearchArt.NotFound)
            }
            else -> sendEvent(RfidSearchViewModel.Event.SearchArt.Failed(failure))
        }
    }

    override fun clearData() {
        currentArt = null
        // Search info is removed only if an earlier successful lookup set a ticket.
        currentRfidTicket?.let { Core.rfid?.deleteRfidSearchInfo() }
    }
}
