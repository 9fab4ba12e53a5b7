/*
 * Defines the contract for the operations screen's view model, which parameterizes BaseViewModel
 * with its own Event type. Subclasses implement initialize and handleOperationAction, and the UI
 * learns of their results only through the Event values.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class OperationsViewModel : BaseViewModel<OperationsViewModel.Event>() {

    /**
     * Sealed at every level, so an exhaustive when over Event must be updated whenever a subtype
     * is added.
     */
    sealed class Event : VMEvent {
        sealed class Hints : Event() {
            data class Setup(val hints: List<AppUserHint>) : Hints()
        }

        /**
         * The three states a license check can report; only Failed carries a Failure.
         */
        sealed class CheckLicense : Event() {
            data object InProcess : CheckLicense()
            data object Success : CheckLicense()
            data class Failed(val failure: Failure) : CheckLicense()
        }

        /**
         * Each destination is a payload-free object, so observers tell them apart by type alone.
         */
        sealed class NavigateToOperation : Event() {
            data object Scanner : NavigateToOperation()
            data object FastAccess : NavigateToOperation()
            data object CheckKi : NavigateToOperation()
            data object Printing : NavigateToOperation()
            data object CheckMark : NavigateToOperation()
            data object RfidSearch : NavigateToOperation()
        }

        data class Failed(val failure: Failure) : Event()
        data class OperationListUpdated(val operations: List<OperationsMenu>) : Event()

        /**
         * These objects carry no data; the observer's branch on each type decides the response.
         */
        data object CheckMarkRequiredEgaisModule : Event()
        data object CheckMarkRequiredNonEmptyInn : Event()
        data object CheckMarkRequiredNonEmptyPassword : Event()
        data object CheckMarkRequiredNonEmptyAnticaptcha : Event()
        data object FastAccessRequiredOnlineProfile : Event()

        data object RejectedByDemoLicense : Event()
    }

    abstract fun initialize()
    /**
     * Returns Unit, so the outcome of handling the chosen menu item reaches callers only through
     * an Event.
     */
    abstract fun handleOperationAction(operationDataItem: OperationsMenu)
}
