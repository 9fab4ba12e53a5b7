/*
 * Describes the state holder of the arts list screen and builds a saveable instance of it for
 * Compose. The abstract class exposes the attribute settings and the current content state. It
 * takes view-model events in handleEvent, which reports outcomes as NotificationEvent values
 * through a suspend callback instead of returning them. Paging errors go through
 * handlePagingFailure to a NotificationBus. rememberArtsScreenState supplies the concrete
 * ArtsScreenStateImpl and keeps it across recreation.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus


abstract class ArtsScreenState : BaseScreenState() {

    /**
     * Each constant has an integer id, and fromId turns such an Int back into its constant.
     */
    enum class ContentState(val id: Int) {
        LOADING(0),
        LOADED(1);

        companion object {
            fun fromId(id: Int): ContentState? {
                // Checks the constants in order; an id with no match, such as 2, yields null.
                return ContentState.values().find { it.id == id }
            }
        }
    }

    abstract val artAttrsSettingsEntity: ArtAttrsSettingsEntity

    abstract val contentState: ContentState

    /**
     * Outcomes are delivered by calling notificationEvent, a suspend function, so handling an
     * event can wait on whoever receives them.
     */
    abstract suspend fun handleEvent(
        event: ArtsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Nested sealed groups keep related events together, such as each Loading with its
     * HideLoading.
     */
    sealed class NotificationEvent {
        object HideProgress : NotificationEvent()
        data class FailedResult(val failureResult: FailureResult?) : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
        data class NavigateToBarcodeDetails(val barcode: Barcode, val operation: TypeOpenBarcodeForm) : NotificationEvent()
        data class NavigateToArtCard(val artId: String) : NotificationEvent()
        data class NavigateToChooseArtForJoin(val barcode: String) : NotificationEvent()

        sealed class FillNameToCreateArt : NotificationEvent() {
            data class Show(val barcode: String) : FillNameToCreateArt()
            object Hide : FillNameToCreateArt()
        }

        sealed class BarcodeScanState : NotificationEvent() {
            object Loading : BarcodeScanState()
            object HideLoading : BarcodeScanState()
        }
        sealed class Print : NotificationEvent() {
            /**
             * barcode is nullable, so a print can be requested without a chosen barcode.
             */
            data class DoPrint(val art: Art, val barcode: Barcode?) : Print()
            object Loading : Print()
            object HideLoading : Print()
            data class RequestSelectBarcodeForPrint(
                val art: Art,
                val barcodes: List<BarcodeEntity>
            ) : Print()
        }

        sealed class UnloadingState : NotificationEvent() {
            object Loading : UnloadingState()
            object Unloaded : UnloadingState()
            object NoData : UnloadingState()
        }

    }

    abstract suspend fun handlePagingFailure(
        throwable: Throwable,
        notificationBus: NotificationBus
    )
}

/**
 * Создаёт и запоминает состояние экрана с сохранением между пересозданиями.
 * @param resourcesProvider Провайдер ресурсов
 * @param failureHandler Обработчик ошибок
 * @param initialContentState Начальное состояние контента
 * @return Состояние экрана [ArtsScreenState]
 */
@Composable
fun rememberArtsScreenState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    initialContentState: ArtsScreenState.ContentState = ArtsScreenState.ContentState.LOADING,
): ArtsScreenState {
    // Compose restores the state through the saver, which gets resourcesProvider and
    // failureHandler to rebuild it. The lambda, and so initialContentState, is used only when
    // nothing was saved.
    return rememberSaveable(
        saver = ArtsScreenStateImpl.saver(resourcesProvider, failureHandler)
    ) {
        ArtsScreenStateImpl(resourcesProvider, failureHandler, initialContentState)
    }
}
