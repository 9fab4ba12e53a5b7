/*
 * Holds the observable state of the operations menu screen and turns view-model events into state
 * changes, navigation or notifications. Events enter through handleEvent, which dispatches on the
 * event type. List updates rewrite the operations list in place, and navigation events map to a
 * destination handed to the navigator. Hint setup refreshes the main-hint flag and the hint map
 * and then notifies. Every other event becomes a NotificationEvent passed to the caller's suspend
 * handler, so the caller decides how errors and license results are shown.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

class OperationsScreenStateImpl(
    private val navigator: Navigator,
    private val resourcesProvider: ResourcesProvider,
    initialOperations: List<OperationsMenu>,
    initialIsMainHintVisible: Boolean,
) : OperationsScreenState() {
    /**
     * A snapshot list built as a new copy of initialOperations, so Compose readers recompose on
     * element changes and later edits to the constructor's list do not reach it.
     */
    override val operations: SnapshotStateList<OperationsMenu> =
        initialOperations.toMutableStateList()
    /**
     * Backed by snapshot state with a private setter; it changes only when a Hints.Setup event
     * arrives.
     */
    override var isMainHintVisible by mutableStateOf(initialIsMainHintVisible)
        private set
    /**
     * Starts as an empty snapshot map; Hints.Setup later replaces the reference with a plain map
     * built by associate instead of filling this one.
     */
    override var hints: Map<AppHintType, HintContent> = mutableStateMapOf()
        private set

    override suspend fun handleEvent(
        event: OperationsViewModel.Event,
        notificationEventHandler: suspend (OperationsScreenState.NotificationEvent) -> Unit,
    ) {
        // Each branch mutates state, navigates or forwards a notification; only Hints.Setup both
        // changes state and notifies.
        when (event) {
            is OperationsViewModel.Event.CheckLicense -> handleCheckLicenseEvent(
                event, notificationEventHandler
            )

            is OperationsViewModel.Event.NavigateToOperation -> handleNavigationEvent(event)

            is OperationsViewModel.Event.OperationListUpdated -> {
                // Clearing and refilling keeps the same SnapshotStateList instance that the UI
                // already reads; an empty event list leaves the menu empty.
                operations.clear()
                operations.addAll(event.operations)
            }

            // This branch and the four that follow wrap a fixed localized message in a
            // FailureResult shown as a snackbar, rather than passing through a failure from the
            // event.
            OperationsViewModel.Event.FastAccessRequiredOnlineProfile -> {
                notificationEventHandler.invoke(
                    OperationsScreenState.NotificationEvent.FailedResult(
                        FailureResult(
                            resourcesProvider.getString(R.string.error_remote_ws_state_is_disabled),
                            displayType = DisplayType.SNACKBAR
                        )
                    )
                )
            }

            OperationsViewModel.Event.CheckMarkRequiredEgaisModule -> {
                notificationEventHandler.invoke(
                    OperationsScreenState.NotificationEvent.FailedResult(
                        FailureResult(
                            resourcesProvider.getString(R.string.error_license_rejected_required_module_egais),
                            displayType = DisplayType.SNACKBAR
                        )
                    )
                )
            }

            OperationsViewModel.Event.CheckMarkRequiredNonEmptyInn -> {
                notificationEventHandler.invoke(
                    OperationsScreenState.NotificationEvent.FailedResult(
                        FailureResult(
                            resourcesProvider.getString(R.string.error_egais_check_mark_enter_inn_description),
                            displayType = DisplayType.SNACKBAR
                        )
                    )
                )
            }

            OperationsViewModel.Event.CheckMarkRequiredNonEmptyPassword -> {
                notificationEventHandler.invoke(
                    OperationsScreenState.NotificationEvent.FailedResult(
                        FailureResult(
                            resourcesProvider.getString(R.string.error_egais_check_mark_enter_password_description),
                            displayType = DisplayType.SNACKBAR
                        )
                    )
                )
            }

            OperationsViewModel.Event.CheckMarkRequiredNonEmptyAnticaptcha -> {
                notificationEventHandler.invoke(
                    OperationsScreenState.NotificationEvent.FailedResult(
                        FailureResult(
                            resourcesProvider.getString(R.string.error_egais_check_mark_enter_anticaptcha_id),
                            displayType = DisplayType.SNACKBAR
                        )
                    )
                )
            }

            is OperationsViewModel.Event.RejectedByDemoLicense -> {
                // Matched by type, but only the fixed demo-license message is sent; nothing from
                // the event object is used.
                notificationEventHandler.invoke(
                    OperationsScreenState.NotificationEvent.FailedResult(
                        FailureResult(
                            resourcesProvider.getString(R.string.error_license_rejected_by_demo),
                            displayType = DisplayType.SNACKBAR
                        )
                    )
                )
            }

            is OperationsViewModel.Event.Failed ->
                notificationEventHandler.invoke(OperationsScreenState.NotificationEvent.Failed(event.failure))

            is OperationsViewModel.Event.Hints.Setup -> {
                // Delegated because it updates two state fields before notifying.
                handleHintsSetupEvents(event, notificationEventHandler)
            }
        }
    }

    private suspend fun handleHintsSetupEvents(
        event: OperationsViewModel.Event.Hints.Setup,
        notificationEventHandler: suspend (OperationsScreenState.NotificationEvent) -> Unit,
    ) {
        // Takes the first hint whose type is Operations.Main; with hints [other,
        // Main(isNeedShowIcon = true)] the flag becomes true, and with no Main hint it falls back
        // to false.
        isMainHintVisible =
            event.hints.firstOrNull { it.type is AppHintType.Operations.Main }?.isNeedShowIcon
                ?: false
        // associate keeps the last content when two hints share a type, so duplicates silently
        // overwrite earlier entries.
        hints = event.hints.associate { it.type to it.content }
        // Sent after both fields are updated, so the handler observes the new flag and map; the
        // full hint list is forwarded, not just the map.
        notificationEventHandler.invoke(OperationsScreenState.NotificationEvent.Hints.ShowContent(event.hints))
    }

    private suspend fun handleCheckLicenseEvent(
        event: OperationsViewModel.Event.CheckLicense,
        notificationEvent: suspend (OperationsScreenState.NotificationEvent) -> Unit,
    ) {
        // Maps each license-check phase one-to-one onto the matching notification without touching
        // screen state.
        when (event) {
            OperationsViewModel.Event.CheckLicense.InProcess ->
                notificationEvent(OperationsScreenState.NotificationEvent.CheckLicense.InProcess)

            is OperationsViewModel.Event.CheckLicense.Failed ->
                notificationEvent(OperationsScreenState.NotificationEvent.CheckLicense.Failed(event.failure))

            OperationsViewModel.Event.CheckLicense.Success ->
                notificationEvent(OperationsScreenState.NotificationEvent.CheckLicense.Success)
        }
    }

    private fun handleNavigationEvent(event: OperationsViewModel.Event.NavigateToOperation) {
        // Each navigation event maps to exactly one MainDestinations operation route; the when
        // yields the destination data rather than navigating in each branch.
        val destination = when (event) {
            OperationsViewModel.Event.NavigateToOperation.CheckKi -> MainDestinations.Operations.CheckKi.data()
            OperationsViewModel.Event.NavigateToOperation.CheckMark -> MainDestinations.Operations.CheckMark.data()
            OperationsViewModel.Event.NavigateToOperation.FastAccess -> MainDestinations.Operations.FastAccess.data()
            OperationsViewModel.Event.NavigateToOperation.Printing -> MainDestinations.Operations.Printing.data()
            OperationsViewModel.Event.NavigateToOperation.RfidSearch -> MainDestinations.Operations.RfidSearch.data()
            OperationsViewModel.Event.NavigateToOperation.Scanner -> MainDestinations.Operations.Scanner.data()
        }
        // Called directly from the suspend handleEvent path; this function itself does not
        // suspend.
        navigator.navigate(destination)
    }
}
