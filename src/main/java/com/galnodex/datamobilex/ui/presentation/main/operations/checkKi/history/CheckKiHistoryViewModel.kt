package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import androidx.paging.PagingData

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

import kotlinx.coroutines.flow.Flow

/**
 * ViewModel for the CheckKi history screen.
 *
 * This class manages the UI state and events for the CheckKi history screen.
 */
abstract class CheckKiHistoryViewModel : BaseViewModel<CheckKiHistoryViewModel.Event>() {
    /**
     * Represents all possible events emitted for the CheckKi history screen.
     *
     * These events are categorized as follows:
     * - **ClearHistory**: Events related to clearing the CheckKi history.
     *
     */
    sealed class Event : VMEvent {
        /**
         * Events related to clearing the CheckKi history.
         */
        sealed class ClearHistory : Event() {
            /**
             * The history is being cleared.
             */
            data object InProcess : ClearHistory()

            /**
             * History clearing completed successfully.
             */
            data object Success : ClearHistory()

            /**
             * History clearing failed.
             *
             * @property failure The reason for the failure.
             */
            data class Failed(val failure: Failure) : ClearHistory()

            /**
             * History clearing process has finished.
             */
            data object Finished : ClearHistory()
        }
    }

    /** The current state of the screen. */
    abstract val screenState: CheckKiHistoryScreenState

    /** A paged list of CheckKi history items. */
    abstract val checkKiHistoryItemsPagedList: Flow<PagingData<CheckKiHistoryItem>>?

    /**
     * Clears the CheckKi history.
     */
    abstract fun clearHistory()
}
