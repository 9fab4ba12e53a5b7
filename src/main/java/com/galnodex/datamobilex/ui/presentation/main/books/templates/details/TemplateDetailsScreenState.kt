/*
 * Sets out the state holder for the template details screen: the content and saving states, the
 * settings items, the search text and the exit checks the UI reads. Events from the UI go through
 * handleEvent, which reports results through an optional suspend callback.
 * rememberTemplateDetailsScreenState keeps one TemplateDetailsScreenStateImpl alive across
 * recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

abstract class TemplateDetailsScreenState : BaseScreenState() {
    /**
     * Each state carries a numeric id: USUAL is 0 and LOADING is 1.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    enum class SavingState {
        ERROR,
        SAVED,
    }

    /**
     * Notifications raised while handling events
     */
    sealed class NotificationEvent {
        /**
         * Saved carries no data, while the failure events carry the Failure that caused them.
         */
        object Saved : NotificationEvent()
        data class SavingFail(val failure: Failure) : NotificationEvent()
        data class Fail(val failure: Failure) : NotificationEvent()
    }

    /**
     * State exposed to the UI
     */
    abstract val contentState: ScreenState
    abstract val savingState: SavingState
    /**
     * Nullable, so the items may be missing, unlike the content and saving states.
     */
    abstract val templateSettingsItems: List<SettingsItem>?
    abstract val searchValue: MutableState<String?>

    /**
     * Handles an event coming from the UI
     */
    abstract suspend fun handleEvent(
        event: TemplateDetailsViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit = {},
    )

    /**
     * The UI checks this before leaving the screen and then calls commitExit or discardExit.
     */
    abstract val isReadyToExit: Boolean
    abstract fun commitExit()
    abstract fun discardExit()
}

@Composable
fun rememberTemplateDetailsScreenState(
    screenState: TemplateDetailsScreenState.ScreenState,
    initialSearchValue: String? = null,
): TemplateDetailsScreenState {
    // With no keys, the state is built once on first composition, and later screenState or
    // initialSearchValue arguments are ignored.
    return remember {
        TemplateDetailsScreenStateImpl(
            initialScreenState = screenState,
            initialSearchValue = initialSearchValue,
        )
    }
}
