/*
 * Defines what the fast access screen's state holder exposes: a three-step screen phase (waiting
 * for a barcode, loading its info, showing it), the loaded barcode result, the chosen fast access
 * entity and two scan flags. handleEvent takes view-model events and updates that state. It passes
 * one-off UI signals to a suspending callback as NotificationEvent values instead of storing them.
 * The composable factory below builds a FastAccessScreenStateImpl once and remembers it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.remember
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class FastAccessScreenState : BaseScreenState() {

    /**
     * Each phase carries an id that matches its declaration position, from 0 to 2.
     */
    enum class ScreenState(val id: Int) {
        WAIT_SCAN_BARCODE(0),
        LOADING_BARCODE_INFO(1),
        SHOW_BARCODE_INFO(2);
    }

    /**
     * These signals are not stored as state; they go to the handler passed into handleEvent.
     */
    sealed class NotificationEvent {
        data class Error(val failure: Failure) : NotificationEvent()
        data class LoadingError(val failure: Failure) : NotificationEvent()
        object LoadingCanceled : NotificationEvent()
        object LoadingFinished : NotificationEvent()

        sealed class RfidScanned : NotificationEvent() {
            object ManyArgument : RfidScanned()
        }

        sealed class FillBarcode : NotificationEvent() {
            object Show : FillBarcode()
            object Hide : FillBarcode()
        }

        sealed class SelectFunction : NotificationEvent() {
            data class Show(
                val funcList: List<FastAccessEntity>
            ) : SelectFunction()

            object Hide : SelectFunction()
        }
    }

    /**
     * The implementation sets data to null while a load runs and the result when it succeeds;
     * failure keeps its null default in every branch of handleEvent.
     */
    data class BarcodeInfo(
        val data: FastAccessGeneralResult?,
        val failure: Failure? = null
    )

    abstract val state: ScreenState
    /**
     * Scan flags are changed through these functions because the implementation makes the matching
     * property setters private.
     */
    abstract fun applyCanBarcodeScan(canScan: Boolean)
    abstract fun applyCanRfidScan(canScan: Boolean)
    abstract val canBarcodeScan: Boolean
    abstract val barcodeInfo: BarcodeInfo?
    abstract val currentFastAccessEntity: FastAccessEntity
    abstract val canRfidScan: Boolean

    /**
     * Notifications are invoked inline, so this suspends for as long as the handler does.
     */
    abstract suspend fun handleEvent(
        event: FastAccessViewModel.Event,
        notificationEventHandler: suspend (event: NotificationEvent) -> Unit
    )
}

/**
 * Creates the screen state once and keeps it across recompositions.
 */
@Composable
internal fun rememberFastAccessScreenState(
    screenState: FastAccessScreenState.ScreenState,
    fastAccessEntity: FastAccessEntity,
    needValidate: Boolean = true,
    isDisabled: Boolean = true,
): FastAccessScreenState = remember {
    // remember has no keys, so these arguments are read only on first composition; later calls
    // with a different state or entity keep returning the first instance.
    FastAccessScreenStateImpl(screenState, fastAccessEntity, needValidate, isDisabled)
}
