package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

sealed class TemplateDetailsScreenState {
    abstract val contentState: ScreenState
    abstract val isReadyToExit: Boolean
    abstract val savingState: SavingState
    abstract val searchValue: MutableState<String?>
    abstract val templateSettingsItems: List<SettingsItem>?

    abstract fun discardExit()
    abstract fun commitExit()

    /**
     * Each branch updates state before it calls notificationEvent, so the callback sees the new
     * values.
     */
    abstract suspend fun handleEvent(
        event: TemplateDetailsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    enum class ScreenState {
        LOADING,
        USUAL,
    }

    enum class SavingState {
        SAVED,
        ERROR,
    }

    sealed class NotificationEvent {
        object Saved : NotificationEvent()
        data class SavingFail(val failure: Failure) : NotificationEvent()
        data class Fail(val failure: Failure) : NotificationEvent()
    }
}

@Composable
fun rememberTemplateDetailsScreenState(
    screenState: TemplateDetailsScreenState.ScreenState,
    initialSearchValue: String? = null,
): TemplateDetailsScreenState {
    // With no keys, the arguments are read only on first composition. Later values are ignored and
    // the same instance survives recomposition.
    return remember {
        TemplateDetailsScreenStateImpl(
            initialScreenState = screenState,
            initialSearchValue = initialSearchValue,
        )
    }
}
