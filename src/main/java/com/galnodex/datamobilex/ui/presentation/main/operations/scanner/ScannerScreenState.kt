/*
 * Declares the observable scanner screen contract: a loading or usual flag, the last scanned
 * barcode with its GS1 text, and a handler that applies view-model events.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class ScannerScreenState : BaseScreenState() {
    enum class ScreenState { LOADING, USUAL }

    sealed class NotificationEvent {
        /**
         * Failures are not kept in state; they go only to the handler passed to handleEvent.
         */
        class Failed(val failure: Failure) : NotificationEvent()
    }

    abstract val state: ScreenState
    abstract var barcodeArgs: BarcodeArgs?
    abstract var gs1WithAiTags: String?

    abstract suspend fun handleEvent(
        event: ScannerViewModel.Event,
        notificationEventHandler: suspend (event: NotificationEvent) -> Unit,
    )
}
