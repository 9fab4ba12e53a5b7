/*
 * Groups the history screen's events into bottom-sheet requests and notifications. Clearing has
 * InProcess, Success, Finished and Failed states, where Failed carries a Failure, while a load
 * failure carries a raw Throwable.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import com.galnodex.datamobilex.core.exception.Failure

/**
 * Serves only as a namespace, with no members of its own.
 */
class CheckKiHistoryEvent {

    sealed class BottomSheet {
        data object ShowAdditionalMenu : BottomSheet()
        data object ShowConfirmationToClearHistory : BottomSheet()
    }

    sealed class Notification {
        sealed class ClearHistory: Notification() {
            data class Failed(val failure: Failure) : ClearHistory()
            data object Finished: ClearHistory()
            data object InProcess: ClearHistory()
            data object Success: ClearHistory()
        }

        data class LoadFailed(val error: Throwable) : Notification()
    }

}
