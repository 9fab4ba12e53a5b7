/*
 * Declares the abstract contract for the app profiles settings view model and the events it emits
 * to the screen. Loading, creating, editing and deleting each have their own sealed group with
 * Loading and Finished cases. One shared Failed event carries a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsAppProfilesViewModel : BaseViewModel<SettingsAppProfilesViewModel.Event>() {

    abstract suspend fun initialize()

    abstract fun createNewProfile(profileName: String)

    abstract fun changeProfileName(profileName: String, appProfile: AppProfile)

    abstract fun deleteProfile(profile: AppProfile)

    sealed class Event : VMEvent {
        sealed class LoadAppProfiles : Event() {
            /**
             * The only event with a payload. The screen replaces its whole profile list with
             * profiles, and activeProfile is non-null here.
             */
            data class Finished(
                val activeProfile: AppProfile,
                val profiles: List<AppProfile>
            ) : LoadAppProfiles()

            object Loading : LoadAppProfiles()
        }

        sealed class CreateAppProfile : Event() {
            object Finished : CreateAppProfile()
            object Loading : CreateAppProfile()
        }

        sealed class EditAppProfile : Event() {
            object Finished : EditAppProfile()
            object Loading : EditAppProfile()
        }

        sealed class DeleteAppProfile : Event() {
            object Finished : DeleteAppProfile()
            object Loading : DeleteAppProfile()
        }

        // Shared by all four operations, so a handler cannot tell which operation failed; the
        // screen returns to USUAL and reports the failure.
        data class Failed(val failure: Failure) : Event()
    }
}
