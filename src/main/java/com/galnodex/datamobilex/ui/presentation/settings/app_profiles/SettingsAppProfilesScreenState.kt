/*
 * Declares what an app-profiles screen state must provide: a ScreenState, the active profile, an
 * observable snapshot list of profiles, and handleEvent, which takes view model events and reports
 * progress through NotificationEvent values.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsAppProfilesScreenState : BaseScreenState() {

    abstract val state: ScreenState
    abstract val activeProfile: AppProfile?
    abstract val profiles: SnapshotStateList<AppProfile>

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    /**
     * Create, edit and delete each have Loading and Finished objects, so a sealed when can match
     * every case; Failed carries the Failure instead.
     */
    sealed class NotificationEvent {

        sealed class CreateAppProfile : NotificationEvent() {
            object Loading : CreateAppProfile()
            object Finished : CreateAppProfile()
        }

        sealed class EditAppProfile : NotificationEvent() {
            object Loading : EditAppProfile()
            object Finished : EditAppProfile()
        }

        sealed class DeleteAppProfile : NotificationEvent() {
            object Loading : DeleteAppProfile()
            object Finished : DeleteAppProfile()
        }

        data class Failed(val failure: Failure) : NotificationEvent()
    }

    /**
     * The notification callback is suspending, so each call from an implementation waits until
     * that notification's work completes.
     */
    abstract suspend fun handleEvent(
        event: SettingsAppProfilesViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
