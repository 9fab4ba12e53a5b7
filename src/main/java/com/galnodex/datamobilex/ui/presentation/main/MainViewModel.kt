/*
 * Declares the abstract contract for the main screen's view model: the operations the screen can
 * invoke and the sealed Event types that describe their outcomes. It binds BaseViewModel's type
 * parameter to its own Event, and concrete subclasses supply the work behind each abstract method.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.lifecycle.Lifecycle
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.remote.cloud.CloudEvent
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class MainViewModel : BaseViewModel<MainViewModel.Event>() {

    abstract fun initialize()
    /**
     * Takes a lifecycle transition, so which lifecycle events trigger a cloud check is left to the
     * implementation.
     */
    abstract fun processCloudStateCheck(event: Lifecycle.Event)
    abstract fun cancelCheckNewData()
    abstract fun loadBooks()
    abstract fun onCommitSynchronize()
    abstract fun openLoadDataScreenAndStartLoad()
    abstract fun changeAppProfile(profile: AppProfile)
    abstract fun logout()
    abstract fun loadActiveProfile()
    abstract fun applyOfflineMode()
    abstract fun applyOnlineMode()
    abstract fun loadAppProfiles()

    /**
     * Because Event and its nested groups are sealed, a `when` over them can be exhaustive, so
     * adding a subtype forces every such receiver to handle it.
     */
    sealed class Event : VMEvent {
        sealed class Logout : Event() {
            data object Started : Logout()

            data object Approved : Logout()

            data class Rejected(val failure: Failure) : Logout()
        }

        sealed class Synchronize : Event() {
            data class Failed(val failure: Failure) : Synchronize()

            data object InProcess : Synchronize()

            data object Success : Synchronize()
        }

        sealed class FindTemplate : Event() {
            data class Success(val template: Template) : FindTemplate()

            data class Fail(val failure: Failure) : FindTemplate()
        }

        data object ShowLoadBooksDialog : Event()

        data object CancelLoadData : Event()

        // cloudState is nullable, so this warning can be raised without a cloud event attached.
        data class ShowLicenseWarning(val cloudState: CloudEvent?) : Event()

        data class UserRightsUpdated(val isAllowDocs: Boolean) : Event()

        data object UnauthorizedMoveToSignInScreen : Event()

        data object RestartApp : Event()

        // The delay is nullable, so this event can be sent without any delay value.
        data class OpenLoadDataScreenAndStartLoad(val doBackAfterFinishInMillis: Long?) : Event()

        // Delivers the full profile list together with the active profile, so receivers get both
        // in one event.
        data class AppProfilesLoaded(
            val appProfiles: List<AppProfile>,
            val activeAppProfile: AppProfile
        ) : Event()

        data class ActiveAppProfileLoaded(
            val profile: AppProfile,
            val canChangeAppProfile: Boolean
        ) : Event()

        data object AppProfileChanged : Event()
    }
}
