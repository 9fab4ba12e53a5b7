/*
 * Declares the state contract for the art-selection screen and a Compose factory that creates it
 * once. Callers pass view-model events into handleEvent and get NotificationEvent values back
 * through the suspend callback. Paging errors go to handlePagingFailure along with a notification
 * bus. The factory builds ChooseArtScreenStateImpl from initial values inside remember, so the
 * same instance survives recomposition.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

abstract class ChooseArtScreenState : BaseScreenState() {
    /**
     * The only writable property here; the factory's default starts it as null.
     */
    abstract var selectedPosition: Int?
    abstract val isFromTaskValueState: Boolean
    abstract val isShowArtPrice: Boolean
    abstract val isShowArtRest: Boolean

    /**
     * Seeded from the factory's initialIsBarcodesLoading argument, which defaults to null.
     */
    abstract val loadingBarcodesArtId: String?
    abstract suspend fun handleEvent(
        event: ChooseArtViewModel.Event,
        notificationEvent: suspend (notificationEvent: NotificationEvent) -> Unit
    )

    abstract suspend fun handlePagingFailure(it: Throwable, notificationBus: NotificationBus)

    /**
     * Results reported to the caller: a final pick, a list of barcodes to choose from, hiding
     * progress, failures, and grouped scan and barcode-loading outcomes.
     */
    sealed class NotificationEvent {
        data class SetResult(
            val art: Art,
            val barcode: Barcode?,
            val typeSelectArt: TypeSelectArt? = null
        ) : NotificationEvent()

        data class ChooseBarcode(val art: Art, val barcodes: List<Barcode>) : NotificationEvent()
        object HideProgress : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()

        // Outcomes of a barcode lookup with zero, one or several matching arts; ArtNotFound keeps
        // only the raw scanned string.
        sealed class BarcodeScan : NotificationEvent() {
            object Loading : BarcodeScan()
            data class ArtFound(val art: Art, val barcode: Barcode) : BarcodeScan()
            data class ArtNotFound(val barcode: String) : BarcodeScan()
            data class ManyArtsFound(val arts: List<Art>, val barcode: Barcode) : BarcodeScan()
        }

        sealed class LoadBarcodes : NotificationEvent() {
            data class Loaded(val art: Art, val barcodes: List<Barcode>) : LoadBarcodes()
        }
    }
}

/**
 * remember has no keys, so any argument change after the first composition, including
 * resourcesProvider, is ignored.
 */
@Composable
fun rememberChooseArtScreenState(
    resourcesProvider: ResourcesProvider,
    initialIsBarcodesLoading: String? = null,
    initialIsFromTaskValueState: Boolean = true,
    initialIsShowArtPrice: Boolean = true,
    initialIsShowArtRest: Boolean = true,
    initialSelectedPosition: Int? = null
): ChooseArtScreenState = remember {
    ChooseArtScreenStateImpl(
        resourcesProvider = resourcesProvider,
        initialIsBarcodesLoading = initialIsBarcodesLoading,
        initialIsFromTaskValueState = initialIsFromTaskValueState,
        initialIsShowArtPrice = initialIsShowArtPrice,
        initialIsShowArtRest = initialIsShowArtRest,
        initialSelectedPosition = initialSelectedPosition
    )
}
