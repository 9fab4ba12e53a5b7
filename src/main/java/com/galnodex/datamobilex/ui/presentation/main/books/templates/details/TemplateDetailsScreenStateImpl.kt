/*
 * Holds the Compose-observable state of the template details screen and updates it from view model
 * events in handleEvent. User-facing results go out through the notificationEvent callback.
 * Loading events switch contentState between LOADING and USUAL and store the settings items.
 * Saving outcomes set isReadyToExit and savingState together, and discardExit or commitExit set
 * that same pair directly.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class TemplateDetailsScreenStateImpl(
    initialScreenState: TemplateDetailsScreenState.ScreenState,
    initialSearchValue: String?,
) : TemplateDetailsScreenState() {
    override var contentState by mutableStateOf(initialScreenState)
    override var isReadyToExit by mutableStateOf(false)
        private set
    /**
     * Starts as ERROR, so it reads SAVED only after commitExit or a Saved event.
     */
    override var savingState by mutableStateOf(SavingState.ERROR)
        private set
    /**
     * Kept as a MutableState object rather than a delegate, so readers and writers go through its
     * value property.
     */
    override val searchValue = mutableStateOf(initialSearchValue)
    /**
     * May become null, since Finished and UpdateItems carry a nullable list and store it as is.
     */
    override var templateSettingsItems by mutableStateOf<List<SettingsItem>?>(emptyList())
        private set

    override fun discardExit() {
        isReadyToExit = false
        savingState = SavingState.ERROR
    }

    override fun commitExit() {
        isReadyToExit = true
        savingState = SavingState.SAVED
    }

    override suspend fun handleEvent(
        event: TemplateDetailsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is TemplateDetailsViewModel.Event.Loading.InProcess -> {
                contentState = ScreenState.LOADING
            }

            is TemplateDetailsViewModel.Event.Loading.Finished -> {
                contentState = ScreenState.USUAL
                templateSettingsItems = event.items
            }

            is TemplateDetailsViewModel.Event.Loading.Fail -> {
                // A loading failure is only passed on as a notification; no state field is set in
                // this branch.
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is TemplateDetailsViewModel.Event.Saving.Saved -> {
                isReadyToExit = true
                savingState = SavingState.SAVED
                notificationEvent(NotificationEvent.Saved)
            }

            is TemplateDetailsViewModel.Event.Saving.Failed -> {
                isReadyToExit = true
                savingState = SavingState.ERROR
                notificationEvent(NotificationEvent.SavingFail(event.failure))
            }

            is TemplateDetailsViewModel.Event.Update.UpdateItems -> {
                templateSettingsItems = event.items
            }

            is TemplateDetailsViewModel.Event.Saving.StartSaving -> {}
            is TemplateDetailsViewModel.Event.LoadCompletes.NoTemplateLoaded -> {}
        }
    }
}
