/*
 * Backs the barcode list of one art card: it loads, deletes, adds and scans barcodes, and reports
 * each outcome to the UI only as events passed to sendEvent. initialize must run before refresh,
 * addBarcode or onBarcodeScanned, because they read the lateinit artId. Most rights flags are read
 * once at construction, while addBarcode and onBarcodeScanned query UserRightsProvider again at
 * call time. Work runs in coroutines started with launchOnMain. The delete and scan jobs are kept
 * so the matching cancel methods can stop them.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.ArtCardBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.DeleteBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GetArtBarcodesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ArtBarcodesViewModelImpl(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val getArtBarcodesUseCase: GetArtBarcodesUseCase,
    private val deleteBarcodeUseCase: DeleteBarcodeUseCase,
    private val barcodesRepository: BarcodesRepository,
    private val artCardBarcodeScanUseCase: ArtCardBarcodeScanUseCase,
    private val userRightsProvider: UserRightsProvider,
) : ArtBarcodesViewModel() {
    /**
     * Set only by initialize. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var artId: String
    /**
     * Starting a new scan or delete overwrites these references without cancelling the earlier
     * job, so only the latest one can be cancelled.
     */
    private var barcodeScanJob: Job? = null
    private var deleteBarcodeJob: Job? = null
    private var generateBarcodeJob: Job? = null
    private val isAllowEditArts = userRightsProvider.isAllowEditArts()
    private val isAllowCreateBarcodes = userRightsProvider.isAllowCreateBarcodes()
    /**
     * Printing needs both the licensed feature and the user's print right.
     */
    private val isAllowPrinting = licenseProvider.isAllowPrinting() &&
            userRightsProvider.isAllowPrint()
    /**
     * Deleting is gated by the same edit-barcodes right as editing.
     */
    private val isAllowDeleteBarcodes = userRightsProvider.isAllowEditBarcodes()
    private val isAllowEditBarcodes = userRightsProvider.isAllowEditBarcodes()

    override fun isAllowEditArts(): Boolean = isAllowEditArts

    override fun isAllowCreateBarcodes(): Boolean = isAllowCreateBarcodes

    override fun isAllowPrinting(): Boolean = isAllowPrinting

    override fun isAllowDeleteBarcodes(): Boolean = isAllowDeleteBarcodes

    override fun isAllowEditBarcodes(): Boolean = isAllowEditBarcodes

    override fun initialize(artId: String) {
        this.artId = artId
    }

    /**
     * Sends Loading, then Failed with the Left failure or Barcodes with the Right list. It is also
     * called again after each successful delete.
     */
    override fun refresh() {
        launchOnMain {
            sendEvent(Event.BarcodeReceiving.Loading)
            val response = withContext(Dispatchers.IO) {
                getArtBarcodesUseCase.run(
                    GetArtBarcodesUseCase.Params(artId)
                )
            }
            when (response) {
                is Either.Left ->
                    sendEvent(Event.BarcodeReceiving.Failed(response.a))
                is Either.Right ->
                    sendEvent(Event.BarcodeReceiving.Barcodes(response.b))
            }
        }
    }

    override fun cancelGenerateBarcode() {
        generateBarcodeJob?.cancel()
        generateBarcodeJob = null
    }

    /**
     * The use-case call runs inside withIo. The Left or Right result is then turned into a Failed
     * or Deleted event.
     */
    override fun deleteBarcode(barcode: Barcode) {
        if (isAllowDeleteBarcodes()) {
            deleteBarcodeJob = launchOnMain {
                sendEvent(Event.BarcodeDeleting.Loading(barcode))
                val response = withIo {
                    deleteBarcodeUseCase.run(DeleteBarcodeUseCase.Params(barcode))
                }
                when (response) {
                    is Either.Left -> sendEvent(Event.BarcodeDeleting.Failed(response.a))
                    is Either.Right -> {
                        response.b
                        sendEvent(Event.BarcodeDeleting.Deleted(barcode))
                        // Reloading after Deleted means the UI next receives a fresh Loading and
                        // Barcodes sequence.
                        refresh()
                    }
                }
            }
        } else {
            // No job is stored on this path, so cancelDeleteBarcode has nothing to stop here.
            launchOnMain {
                sendEvent(
                    Event.BarcodeDeleting.NoRights(Failure.UserRightMissing.EditBarcodes)
                )
            }
        }
    }

    override fun cancelDeleteBarcode() {
        deleteBarcodeJob?.cancel()
        deleteBarcodeJob = null
    }

    /**
     * Nothing is saved here. The barcode is only validated, and a new unsaved Barcode is handed to
     * the UI through CreateBarcode.
     */
    override fun addBarcode(barcode: String) {
        launchOnMain {
            // The count query starts on IO right away, in parallel with the license check below.
            val barcodesCountDeferred = async(Dispatchers.IO) {
                // A failed count is treated as if the art already had a barcode
                when (val response = barcodesRepository.getCountOfArtBarcodesEither(artId)) {
                    is Either.Left -> 1
                    is Either.Right -> response.b
                }
            }
            // The count is awaited only when the license lacks multi-barcode support, because &&
            // short-circuits. For example, a standard license with a count of 1 sends
            // StandardLicense and stops, while a count of 0 goes on to the rights check.
            if (!licenseProvider.isAllowsMultiBarcode() &&
                barcodesCountDeferred.await() >= 1
            ) {
                sendEvent(Event.BarcodeCreation.StandardLicense)
                return@launchOnMain
            }

            // The right is queried live here, not taken from the cached isAllowCreateBarcodes
            // field.
            if (!userRightsProvider.isAllowCreateBarcodes()) {
                sendEvent(Event.BarcodeCreation.NoRights(Failure.UserRightMissing.CreateBarcodes))
            } else {
                val newBarcode = Barcode().apply {
                    artId = this@ArtBarcodesViewModelImpl.artId
                    this.barcode = barcode
                }
                sendEvent(Event.BarcodeCreation.CreateBarcode(newBarcode))
            }
        }
    }

    /**
     * Only the first ticket with a non-null epcid is used, and its EPC is treated as a scanned
     * barcode. With no such ticket nothing is sent.
     */
    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        val ticket = rfidArgs.tickets.firstOrNull { it.epcid != null }
        ticket?.epcid?.let { onBarcodeScanned(BarcodeArgs(it)) }
    }

    /**
     * The current edit and create rights are passed to the use case at scan time. ArtNotFound is
     * reported with its barcode, and any other failure becomes Failed.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        barcodeScanJob = launchOnMain {
            sendEvent(Event.BarcodeScan.Loading(barcodeArgs.barcode))
            val response = withContext(Dispatchers.IO) {
                artCardBarcodeScanUseCase.run(
                    ArtCardBarcodeScanUseCase.Params(
                        false,
                        artId,
                        barcodeArgs,
                        userRightsProvider.isAllowEditBarcodes(),
                        userRightsProvider.isAllowCreateBarcodes()
                    )
                )
            }
            when (response) {
                is Either.Left -> when (val error = response.a) {
                    is Failure.FeatureFailure.ArtCardBarcodeScan.ArtNotFound -> {
                        sendEvent(Event.BarcodeScan.ArtNotFound(error.barcode))
                    }

                    else -> sendEvent(Event.BarcodeScan.Failed(error))
                }

                is Either.Right -> when (val result = response.b) {
                    is ArtCardBarcodeScanUseCase.Result.AddBarcode -> {
                        sendEvent(Event.BarcodeScan.AddBarcode(result.barcode))
                    }

                    is ArtCardBarcodeScanUseCase.Result.ChangeArtCard -> {
                        sendEvent(Event.BarcodeScan.ChangeArtCard(result.arts, result.barcode))
                    }

                    is ArtCardBarcodeScanUseCase.Result.UpdateBarcode -> {
                        sendEvent(Event.BarcodeScan.UpdateBarcode(result.barcode))
                    }
                }
            }
        }
    }

    /**
     * Canceled is sent even when no scan job exists. The cancel and the event run together inside
     * one launched coroutine.
     */
    override fun cancelBarcodeScan() {
        launchOnMain {
            barcodeScanJob?.cancel()
            barcodeScanJob = null
            sendEvent(Event.BarcodeScan.Canceled)
        }
    }

    override fun openBarcodeCard(barcode: Barcode) {
        launchOnMain {
            // Uses the edit-barcodes flag cached at construction.
            if (isAllowEditBarcodes()) {
                sendEvent(Event.BarcodeCard.Open(barcode))
            } else {
                sendEvent(Event.BarcodeCard.NoRights(Failure.UserRightMissing.EditBarcodes))
            }
        }
    }
}
