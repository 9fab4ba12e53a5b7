/*
 * Holds the observable state of the app profiles settings screen and turns view model events into
 * state changes or user notifications. handleEvent sends each Event subtype to a private handler.
 * Only loading and failure events change state here. Create, edit and delete events just forward
 * the matching NotificationEvent through the suspend callback the caller passes in. state and
 * activeProfile are backed by mutableStateOf with private setters, so only this class writes them,
 * while composables that read them recompose on change.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.presentation.settings.app_profiles.SettingsAppProfilesViewModel.Event

internal class SettingsAppProfilesScreenStateImpl(
    initialState: SettingsAppProfilesScreenState.ScreenState,
    initialProfiles: List<AppProfile>
) : SettingsAppProfilesScreenState() {

    override var state by mutableStateOf(initialState)
        private set

    /**
     * Copied into a snapshot state list, so adding or removing items recomposes readers; later
     * changes never touch initialProfiles.
     */
    override val profiles = initialProfiles.toMutableStateList()

    /**
     * Stays null until the first LoadAppProfiles.Finished event arrives, so readers must handle
     * the no-active-profile case.
     */
    override var activeProfile by mutableStateOf<AppProfile?>(null)
        private set

    /**
     * Suspends until the notification callback returns for the create, edit, delete and failure
     * events, so event handling runs one step at a time per caller.
     */
    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.LoadAppProfiles -> handleLoadProfilesEvent(event)
            is Event.CreateAppProfile -> handleCreateProfilesEvent(event, notificationEvent)
            is Event.EditAppProfile -> handleEditProfilesEvent(event, notificationEvent)
            is Event.DeleteAppProfile -> handleDeleteProfilesEvent(event, notificationEvent)
            is Event.Failed -> {
                // Reset before notifying so a LOADING state set by LoadAppProfiles.Loading does
                // not stay on screen after a failure.
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    private fun handleLoadProfilesEvent(event: Event.LoadAppProfiles) {
        when (event) {
            Event.LoadAppProfiles.Loading -> state = ScreenState.LOADING
            is Event.LoadAppProfiles.Finished -> {
                state = ScreenState.USUAL
                activeProfile = event.activeProfile
                // Clear followed by addAll replaces the whole list, so it mirrors event.profiles
                // exactly rather than building up across repeated loads; a payload of 3 profiles
                // always leaves exactly 3 items.
                profiles.clear()
                profiles.addAll(event.profiles)
            }
        }
    }

    private suspend fun handleCreateProfilesEvent(
        event: Event.CreateAppProfile,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.CreateAppProfile.Loading ->
                notificationEvent(NotificationEvent.CreateAppProfile.Loading)
            is Event.CreateAppProfile.Finished ->
                notificationEvent(NotificationEvent.CreateAppProfile.Finished)
        }
    }

    private suspend fun handleEditProfilesEvent(
        event: Event.EditAppProfile,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.EditAppProfile.Loading ->
                notificationEvent(NotificationEvent.EditAppProfile.Loading)
            is Event.EditAppProfile.Finished ->
                notificationEvent(NotificationEvent.EditAppProfile.Finished)
        }
    }

    private suspend fun handleDeleteProfilesEvent(
        event: Event.DeleteAppProfile,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.DeleteAppProfile.Loading ->
                notificationEvent(NotificationEvent.DeleteAppProfile.Loading)
            is Event.DeleteAppProfile.Finished ->
                notificationEvent(NotificationEvent.DeleteAppProfile.Finished)
        }
    }
}
