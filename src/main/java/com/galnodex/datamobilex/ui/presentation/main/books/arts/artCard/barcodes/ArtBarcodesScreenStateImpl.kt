/*
 * Turns view-model events about an art card's barcodes into either a change of the observable
 * screen state or a one-shot notification handed to the caller's suspend callback. handleEvent
 * sorts each event by family and passes it to one private handler. Only barcode receiving writes
 * screenState; every other handler only calls notificationEvent. Because screenState is backed by
 * Compose mutableStateOf, composables that read it recompose when receiving swaps it between
 * Loading and Loaded.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesViewModel.Event

class ArtBarcodesScreenStateImpl(
  private val resourcesProvider: ResourcesProvider,
  initialScreenState: ArtBarcodesScreenState.ScreenState,
) : ArtBarcodesScreenState() {

  /**
   * Snapshot-backed Compose state that starts from the state given to the constructor. Only
   * handleBarcodeReceiving writes it, and the private setter keeps outside callers from changing
   * it.
   */
  override var screenState: ScreenState by mutableStateOf(initialScreenState)
    private set

  override suspend fun handleEvent(
    event: Event,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    // Any event family not listed falls into the empty else branch and is dropped, with no state
    // change and no notification.
    when (event) {
      is Event.BarcodeReceiving -> handleBarcodeReceiving(event, notificationEvent)
      is Event.BarcodeDeleting -> handleBarcodeDeleting(event, notificationEvent)
      is Event.BarcodeGeneration -> handleBarcodeGeneration(event, notificationEvent)
      is Event.BarcodeCreation -> handleBarcodeCreation(event, notificationEvent)
      is Event.BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)
      is Event.BarcodeCard -> handleBarcodeCardEvent(event, notificationEvent)
      else -> {}
    }
  }

  private suspend fun handleBarcodeReceiving(
    event: Event.BarcodeReceiving,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    when (event) {
      is Event.BarcodeReceiving.Barcodes -> {
        // Replaces the current state, whether Loading or an earlier Loaded, with the newly
        // received list.
        screenState = ScreenState.Loaded(event.barcodes)
      }

      is Event.BarcodeReceiving.Failed -> {
        // A failed load leaves screenState untouched, so a Loading state set earlier stays on
        // screen; the error reaches the UI only through this notification.
        notificationEvent(NotificationEvent.Failed(event.failure))
      }

      Event.BarcodeReceiving.Loading -> {
        screenState = ScreenState.Loading
      }
    }
  }

  private suspend fun handleBarcodeDeleting(
    event: Event.BarcodeDeleting,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    when (event) {
      is Event.BarcodeDeleting.Deleted -> {
        notificationEvent(NotificationEvent.BarcodeDeleted(event.barcode))
      }

      is Event.BarcodeDeleting.Failed -> {
        notificationEvent(NotificationEvent.Failed(event.failure))
      }

      is Event.BarcodeDeleting.Loading -> {
        notificationEvent(NotificationEvent.BarcodeDeleteLoading(event.barcode))
      }

      is Event.BarcodeDeleting.NoRights -> {
        // Missing rights are reported through the same Failed notification as other failures, so
        // the callback receives the same kind of notification for both.
        notificationEvent(NotificationEvent.Failed(event.failure))
      }
    }
  }

  private suspend fun handleBarcodeGeneration(
    event: Event.BarcodeGeneration,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    when (event) {
      is Event.BarcodeGeneration.Failed -> {
        notificationEvent(NotificationEvent.Failed(event.failure))
      }

      is Event.BarcodeGeneration.Generated -> {
        notificationEvent(NotificationEvent.BarcodeGenerated(event.barcode))
      }

      is Event.BarcodeGeneration.Loading -> {
        notificationEvent(NotificationEvent.BarcodeGenerateLoading)
      }
    }
  }

  private suspend fun handleBarcodeCreation(
    event: Event.BarcodeCreation,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    when (event) {
      is Event.BarcodeCreation.CreateBarcode -> {
        notificationEvent(NotificationEvent.AddBarcode(event.barcode))
      }

      Event.BarcodeCreation.StandardLicense -> {
        // Unlike the other failures, this one carries no failure from the event. It builds its own
        // title and warning from string resources and asks for a snackbar.
        notificationEvent(NotificationEvent.FailedResult(
          FailureResult(resourcesProvider.getString(R.string.title_error_license_is_rejected),
            resourcesProvider.getString(R.string.dm_standart_add_barcode_limit_warn),
            displayType = DisplayType.SNACKBAR)))
      }

      is Event.BarcodeCreation.NoRights -> {
        notificationEvent(NotificationEvent.Failed(event.failure))
      }
    }
  }

  private suspend fun handleBarcodeScanEvent(
    event: Event.BarcodeScan,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    when (event) {
      is Event.BarcodeScan.Loading -> {
        notificationEvent(NotificationEvent.BarcodeScanLoading(event.barcode))
      }

      Event.BarcodeScan.Canceled -> {
        notificationEvent(NotificationEvent.BarcodeScanCanceled)
      }

      is Event.BarcodeScan.AddBarcode -> {
        // Each finished scan outcome first sends BarcodeScanCanceled and then its result. Each
        // suspend call is awaited, so the caller always receives the cancel before the result.
        notificationEvent(NotificationEvent.BarcodeScanCanceled)
        notificationEvent(NotificationEvent.AddBarcode(event.barcode))
      }

      is Event.BarcodeScan.UpdateBarcode -> {
        notificationEvent(NotificationEvent.BarcodeScanCanceled)
        notificationEvent(NotificationEvent.UpdateBarcode(event.barcode))
      }

      is Event.BarcodeScan.ArtNotFound -> {
        notificationEvent(NotificationEvent.BarcodeScanCanceled)
        notificationEvent(NotificationEvent.FailedResult(FailureResult(
          title = resourcesProvider.getString(R.string.error_art_not_found),
          description = event.barcode?.let {
            resourcesProvider.getString(R.string.error_art_not_found_by_bc_with_data, it)
          },
          displayType = DisplayType.BOTTOM_SHEET,
        )))
      }

      is Event.BarcodeScan.ChangeArtCard -> {
        notificationEvent(NotificationEvent.BarcodeScanCanceled)
        // With two or more matching arts, the user is asked to choose, and the barcode is passed
        // along with the list. With one match, that art's card is opened directly.
        if (event.arts.size > 1) {
          notificationEvent(NotificationEvent.ChooseArtToChangeArtCard(
            arts = event.arts,
            barcode = event.barcode
          ))
        } else {
          notificationEvent(NotificationEvent.ChangeArtCard(event.arts.first()))
        }
      }

      is Event.BarcodeScan.Failed -> {
        notificationEvent(NotificationEvent.BarcodeScanCanceled)
        notificationEvent(NotificationEvent.Failed(event.failure))
      }

      else -> {}
    }
  }

  private suspend fun handleBarcodeCardEvent(
    event: Event.BarcodeCard,
    notificationEvent: suspend (NotificationEvent) -> Unit,
  ) {
    when (event) {
      is Event.BarcodeCard.NoRights -> {
        // A rights failure while opening a barcode card is reported as a generic Failed
        // notification.
        notificationEvent(NotificationEvent.Failed(event.failure))
      }

      is Event.BarcodeCard.Open -> {

      }
    }
  }
}
