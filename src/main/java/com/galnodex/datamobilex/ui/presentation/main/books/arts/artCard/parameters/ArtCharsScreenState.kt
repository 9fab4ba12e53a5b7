/*
 * Defines the state holder for the art characteristics screen: a loading or loaded flag, flags for
 * showing price and rest, and a suspend event handler. The handler takes ArtCharsViewModel events
 * and reports outcomes through a callback of NotificationEvent values instead of returning them.
 * These values cover failures, hiding progress, barcode scan loading, navigation and the name
 * prompt for creating an art. rememberArtCharsState builds the concrete implementation.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState


abstract class ArtCharsScreenState: BaseScreenState() {

  abstract val state: ArtCharsState
  abstract val isShowArtPrice: Boolean
  abstract val isShowArtRest: Boolean
  abstract suspend fun handleEvent(
    event: ArtCharsViewModel.Event,
    notificationEvent: suspend (NotificationEvent) -> Unit
  )

  enum class ArtCharsState { LOADING, LOADED }

  sealed class NotificationEvent {
    data class Failed(val failure: Failure): NotificationEvent()
    /**
     * Unlike Failed, the payload here may be null.
     */
    data class FailedResult(val failureResult: FailureResult?): NotificationEvent()

    object HideProgress: NotificationEvent()
    sealed class BarcodeScanState: NotificationEvent() {
      object HideLoading : BarcodeScanState()
      object Loading : BarcodeScanState()
    }

    data class NavigateToArtCard(val artId: String): NotificationEvent()
    data class NavigateToBarcodeDetails(val barcode: Barcode, val operation: TypeOpenBarcodeForm):
      NotificationEvent()
    data class NavigateToChooseArtForJoin(val barcode: String): NotificationEvent()

    /**
     * Show carries the barcode the new art will be created for; Hide needs no data.
     */
    sealed class FillNameToCreateArt: NotificationEvent() {
      object Hide: FillNameToCreateArt()
      data class Show(val barcode: String): FillNameToCreateArt()
    }
  }
}

/**
 * remember has no keys, so the instance is built once per composition and later argument changes
 * are ignored.
 */
@Composable
fun rememberArtCharsState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    state: ArtCharsScreenState.ArtCharsState = ArtCharsScreenState.ArtCharsState.LOADING,
    isShowArtPrice: Boolean = true,
    isShowArtRest: Boolean = true,
): ArtCharsScreenState = remember {
    ArtCharsScreenStateImpl(
        resourcesProvider, failureHandler, state, isShowArtPrice, isShowArtRest
    )
}
