/*
 * Implements the fast access screen state with Compose snapshot state, so writing a property
 * recomposes whatever reads it. In handleEvent, GetData events move the phase from
 * WAIT_SCAN_BARCODE to LOADING_BARCODE_INFO to SHOW_BARCODE_INFO, and errors or cancellation send
 * it back to waiting. In a branch that both writes state and notifies, the state write comes
 * first. The scan flags change only through the two apply functions, while phase, barcode info and
 * current entity keep public setters.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessViewModel.Event

class FastAccessScreenStateImpl(
    initialScreenState: FastAccessScreenState.ScreenState,
    fastAccessEntity: FastAccessEntity,
    initCanBarcodeScan: Boolean,
    initCanRfidScan: Boolean,
) : FastAccessScreenState() {
    override var state: ScreenState by mutableStateOf(initialScreenState)
    override var barcodeInfo: BarcodeInfo? by mutableStateOf(null)
    override var currentFastAccessEntity: FastAccessEntity by mutableStateOf(fastAccessEntity)
    /**
     * The private setter routes outside writes through applyCanBarcodeScan.
     */
    override var canBarcodeScan: Boolean by mutableStateOf(initCanBarcodeScan)
        private set
    override var canRfidScan: Boolean by mutableStateOf(initCanRfidScan)
        private set

    override suspend fun handleEvent(
        event: Event,
        notificationEventHandler: suspend (event: NotificationEvent) -> Unit
    ) {
        // Any event with no branch below falls into else and leaves state untouched, so a new
        // Event type needs its own branch here to have an effect.
        when (event) {
            is Event.Error -> notificationEventHandler.invoke(NotificationEvent.Error(event.failure))

            // GetData's and LoadSelectFunction's events extend FastAccessEvent directly: each is matched by its own name
            is Event.FastAccessEvent.GetData.InProcess -> {
                    // A fresh BarcodeInfo with null data replaces the previous result while
                    // loading, so the old info is not shown during the load.
                    barcodeInfo = BarcodeInfo(data = null)
                    state = ScreenState.LOADING_BARCODE_INFO
                }

                is Event.FastAccessEvent.GetData.Success -> {
                    barcodeInfo = BarcodeInfo(data = event.data)
                    state = ScreenState.SHOW_BARCODE_INFO
                }

                is Event.FastAccessEvent.GetData.Error -> {
                    // Only the phase changes here: barcodeInfo keeps the null-data BarcodeInfo set
                    // by InProcess, and the failure goes out as a notification.
                    state = ScreenState.WAIT_SCAN_BARCODE
                    notificationEventHandler.invoke(NotificationEvent.LoadingError(event.failure))
                }

                is Event.FastAccessEvent.GetData.Canceled -> {
                    // Cancel sets barcodeInfo to null, unlike the error branch, which leaves the
                    // null-data BarcodeInfo in place.
                    barcodeInfo = null
                    state = ScreenState.WAIT_SCAN_BARCODE
                }

            is Event.FastAccessEvent.AddBarcode ->
                notificationEventHandler.invoke(NotificationEvent.FillBarcode.Show)

                is Event.FastAccessEvent.LoadSelectFunction.Success ->
                    notificationEventHandler.invoke(
                        NotificationEvent.SelectFunction.Show(event.funcList)
                    )

                is Event.FastAccessEvent.LoadSelectFunction.Error -> {
                    // A failed function-list load also returns to waiting, but it is reported as a
                    // plain Error, not as a LoadingError.
                    state = ScreenState.WAIT_SCAN_BARCODE
                    notificationEventHandler.invoke(NotificationEvent.Error(event.failure))
                }

            is Event.FastAccessEvent.SetCurrentFunction ->
                currentFastAccessEntity = event.function

            is Event.RfidScanned.ManyArgument ->
                notificationEventHandler.invoke(NotificationEvent.RfidScanned.ManyArgument)

            else -> {}
        }
    }

    /**
     * mutableStateOf uses structural equality by default, so writing the same value again does not
     * trigger recomposition.
     */
    override fun applyCanBarcodeScan(canScan: Boolean) {
        canBarcodeScan = canScan
    }

    override fun applyCanRfidScan(canScan: Boolean) {
        canRfidScan = canScan
    }
}
