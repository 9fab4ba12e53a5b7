/*
 * Declares the state contract for a barcode list screen: a lasting screen state that is either
 * loading or holds the barcode list, plus one-off notification events that implementations emit
 * while handling ArtBarcodesViewModel events.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class ArtBarcodesScreenState:BaseScreenState() {

    /**
     * Lasting content state: Loading carries no data, while Loaded carries the full list of
     * barcodes to display.
     */
    sealed class ScreenState {
        object Loading: ScreenState()
        data class Loaded(val barcodes: List<Barcode>) : ScreenState()
    }

    /**
     * One-off events delivered through the handleEvent callback, kept apart from screenState;
     * several operations pair a loading event with a completion event, such as
     * BarcodeDeleteLoading and BarcodeDeleted.
     */
    sealed class NotificationEvent {

        data class BarcodeGenerated(val barcode: Barcode) : NotificationEvent()

        object BarcodeGenerateLoading : NotificationEvent()

        object BarcodeScanCanceled : NotificationEvent()

        data class BarcodeScanLoading(val barcode: String) : NotificationEvent()

        data class ChooseArtToChangeArtCard(
            val arts: List<Art>,
            val barcode: String
        ) : NotificationEvent()

        data class BarcodeDeleted(val barcode: Barcode) : NotificationEvent()

        data class BarcodeDeleteLoading(val barcode: Barcode) : NotificationEvent()

        data class AddBarcode(val barcode: Barcode) : NotificationEvent()

        data class UpdateBarcode(val barcode: Barcode) : NotificationEvent()

        data class ChangeArtCard(val art: Art) : NotificationEvent()

        data class Failed(val failure: Failure) : NotificationEvent()

        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()

        object Collapsed : NotificationEvent()
    }

    abstract val screenState: ScreenState

    /**
     * Because the callback is a suspend function, one handled event can emit several notification
     * events in sequence, each awaited before the next.
     */
    abstract suspend fun handleEvent(
        event: ArtBarcodesViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit
    )
}
