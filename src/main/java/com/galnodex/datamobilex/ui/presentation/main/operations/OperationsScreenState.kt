/*
 * Defines the operations screen's state: hint contents keyed by hint type, the menu operations,
 * whether the main hint is shown, and a suspend event handler. The handler takes view-model events
 * and reports outcomes through a suspend callback of NotificationEvent values, which cover
 * failures, license-check states and hint content. rememberOperationsScreenState builds an
 * OperationsScreenStateImpl and returns it as this abstract type.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState


abstract class OperationsScreenState : BaseScreenState() {

    abstract val hints: Map<AppHintType, HintContent>
    abstract val operations: List<OperationsMenu>
    abstract val isMainHintVisible: Boolean

    /**
     * Results are not returned; each one goes to notificationEventHandler, which may suspend, so
     * this must be called from a coroutine.
     */
    abstract suspend fun handleEvent(
        event: OperationsViewModel.Event,
        notificationEventHandler: suspend (NotificationEvent) -> Unit,
    )

    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()
        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()

        // License-check states: in progress, success, or failure with its cause.
        sealed class CheckLicense : NotificationEvent() {
            object InProcess : CheckLicense()
            object Success : CheckLicense()
            data class Failed(val failure: Failure) : CheckLicense()
        }

        sealed class Hints : NotificationEvent() {
            data class ShowContent(val hints: List<AppUserHint>) : Hints()
        }
    }
}

/**
 * Remember the operations screen state.
 */
@Composable
fun rememberOperationsScreenState(
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    initialOperations: List<OperationsMenu> = emptyList(),
    initialIsMainHintVisible: Boolean = false,
): OperationsScreenState = remember {
    // Built once with no remember keys, so new arguments after the first composition have no
    // effect.
    OperationsScreenStateImpl(
        navigator = navigator,
        resourcesProvider = resourcesProvider,
        initialOperations = initialOperations,
        initialIsMainHintVisible = initialIsMainHintVisible
    )
}
