/*
 * Defines the state contract for an art card screen, plus a composable factory that creates it.
 * The abstract class exposes what the screen shows: the Art, an optional preview image, the rest
 * value, loading flags, the screen mode and two display options. handleEvent receives a view-model
 * Event and a suspend callback, and it reports outcomes through that callback as NotificationEvent
 * values. rememberArtCardScreenState builds one ArtCardScreenStateImpl and keeps it across
 * recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class ArtCardScreenState : BaseScreenState() {

    abstract val art: Art
    abstract val previewImage: ImageData?
    abstract val rest: Float?
    abstract val isImagesLoading: Boolean
    abstract val isRestLoading: Boolean
    /**
     * Only two modes exist, LOADING and USUAL, and the factory starts the screen in LOADING unless
     * a caller passes another value.
     */
    abstract val screenState: ScreenState

    abstract val isParentArt: Boolean

    // Show options
    abstract val isShowArtPrice: Boolean
    abstract val isShowArtRest: Boolean

    /**
     * This is a suspend function, so it must run inside a coroutine; the notificationEvent
     * callback is also suspend, so reporting an event can pause the handling.
     */
    abstract suspend fun handleEvent(
        event: ArtCardViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Sealed, so a when over these events can be exhaustive without an else branch.
     */
    sealed class NotificationEvent {

        // Notification Events
        sealed class LoadImages : NotificationEvent() {
            data object InProcess : LoadImages()
            data object Finished : LoadImages()
        }

        sealed class LoadPreviewImage : NotificationEvent() {
            data object InProcess : LoadPreviewImage()
            data object Finished : LoadPreviewImage()
        }

        data class BarcodeScanLoading(val barcode: String) : NotificationEvent()
        data class ChooseArtToChangeArtCard(val arts: List<Art>, val barcode: String) : NotificationEvent()
        data class ChangeArtCard(val art: Art) : NotificationEvent()
        data class AddBarcode(val barcode: Barcode) : NotificationEvent()
        data class UpdateBarcode(val barcode: Barcode) : NotificationEvent()
        object BarcodeScanCanceled : NotificationEvent()
        sealed class SavePhoto : NotificationEvent() {
            data object InProcess : SavePhoto()
            data class Finish(val isSuccess: Boolean) : SavePhoto()
        }

        sealed class TakePhoto : NotificationEvent() {
            data object InProcess : TakePhoto()
        }

        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
    }

    enum class ScreenState { LOADING, USUAL }
}

@Composable
fun rememberArtCardScreenState(
    resourcesProvider: ResourcesProvider,
    state: ArtCardScreenState.ScreenState = ArtCardScreenState.ScreenState.LOADING,
    isShowArtPrice: Boolean = true,
    isShowArtRest: Boolean = true
): ArtCardScreenState {
    // remember has no keys here, so the factory arguments only seed the first instance; later
    // changes to resourcesProvider, state or the show flags do not recreate it.
    return remember {
        ArtCardScreenStateImpl(
            resourcesProvider = resourcesProvider,
            initialScreenState = state,
            initialIsShowArtPrice = isShowArtPrice,
            initialIsShowArtRest = isShowArtRest
        )
    }
}
