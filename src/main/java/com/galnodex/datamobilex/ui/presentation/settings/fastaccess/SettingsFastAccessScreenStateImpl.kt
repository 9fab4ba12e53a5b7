/*
 * Holds the fast-access settings screen state in Compose snapshot state, so every write to its
 * fields triggers recomposition of the readers. handleEvent takes each view model event and
 * updates the screen for loading events. It forwards saving events through the caller-supplied
 * notificationEvent callback and does nothing for deletion events. The screen fields change only
 * on the two loading events.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

@Stable
internal class SettingsFastAccessScreenStateImpl(
    initialScreenState: SettingsFastAccessScreenState.ScreenState,
    initialAppBottomSheetState: AppBottomSheetState
) : SettingsFastAccessScreenState() {
    /**
     * Starts at the constructor value, becomes LOADING on FunctionLoading and USUAL on
     * FunctionsLoaded.
     */
    override var screenState: ScreenState by mutableStateOf(initialScreenState)
    override var bottomSheetState by mutableStateOf(initialAppBottomSheetState)
    /**
     * Null until the first FunctionsLoaded, and stays null if that event carries a null list.
     */
    override var functions: List<FastAccessEntity>? by mutableStateOf(null)

    override suspend fun handleEvent(
        event: SettingsFastAccessViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is SettingsFastAccessViewModel.Event.FunctionLoading -> {
                screenState = ScreenState.LOADING
            }

            is SettingsFastAccessViewModel.Event.FunctionsLoaded -> {
                // Set before screenState becomes USUAL, so the list is already in place when the
                // screen leaves LOADING.
                functions = event.functions
                screenState = ScreenState.USUAL
            }

            // Deletion events leave the screen state unchanged.
            is SettingsFastAccessViewModel.Event.FunctionDeleted -> {
            }

            is SettingsFastAccessViewModel.Event.FunctionDeleting -> {
            }

            is SettingsFastAccessViewModel.Event.FunctionSaving -> {
                handleFunctionSavingEvent(event, notificationEvent)
            }
        }
    }

    /**
     * Maps each FunctionSaving subtype one to one onto its NotificationEvent.FunctionSaving
     * counterpart. It changes no screen field, so saving progress is visible only through the
     * callback.
     */
    private suspend fun handleFunctionSavingEvent(
        event: SettingsFastAccessViewModel.Event.FunctionSaving,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is SettingsFastAccessViewModel.Event.FunctionSaving.Failed -> {
                // The Failure is passed on unchanged, and the receiver decides how to present it.
                notificationEvent(NotificationEvent.FunctionSaving.Failed(event.failure))
            }

            SettingsFastAccessViewModel.Event.FunctionSaving.Finished -> {
                notificationEvent(NotificationEvent.FunctionSaving.Finished)
            }

            SettingsFastAccessViewModel.Event.FunctionSaving.InProcess -> {
                notificationEvent(NotificationEvent.FunctionSaving.InProcess)
            }
        }
    }
}
