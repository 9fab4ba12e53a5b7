/*
 * Defines the abstract state contract for the main screen: the active profile, whether it can be
 * edited, and whether docs are shown. It also defines the closed set of one-shot notifications the
 * screen can receive. Implementations turn each view-model event into zero or more of these
 * notifications via handleScreenEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.remote.cloud.CloudEvent
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class MainScreenState : BaseScreenState() {

    /**
     * Nullable, so callers must handle having no active profile.
     */
    abstract val activeAppProfile: AppProfile?
    abstract val canEditProfile: Boolean
    abstract val isShowDocs: Boolean

    /**
     * Sealed, so a when over these events can be exhaustive without an else branch.
     */
    sealed class NotificationEvent {
        data class OpenTemplate(val template: Template) : NotificationEvent()

        data object AppProfileChanged: NotificationEvent()

        /**
         * Reports logout as in progress, approved, or rejected with the Failure that caused it.
         */
        sealed class Logout : NotificationEvent() {
            data object InProcess : Logout()
            data object Approved : Logout()
            data class Rejected(val failure: Failure) : Logout()
        }

        /**
         * The active profile is non-null here, unlike activeAppProfile above.
         */
        data class ShowChooseProfile(
            val appProfiles: List<AppProfile>,
            val activeAppProfile: AppProfile
        ) : NotificationEvent()

        // Open LoadDataScreen and start load data logic
        data class OpenLoadDataScreenAndStartLoad(
            val doBackAfterFinishInMillis: Long?
        ) : NotificationEvent()
        data object OpenAppStartScreen : NotificationEvent()

        data object ShowCloseAppDialog : NotificationEvent()
        data object ShowLoadBooksDialog : NotificationEvent()
        sealed class LoadBooks : NotificationEvent() {
            data object InProcess : LoadBooks()
            data object Finished : LoadBooks()
        }

        /**
         * Split like Logout so the UI can show progress and then a success or failure outcome.
         */
        sealed class Synchronize : NotificationEvent() {
            data object InProcess : Synchronize()
            data object Finished : Synchronize()
            data class Failed(val failure: Failure) : Synchronize()
        }

        data class ShowLicenseWarning(val cloudState: CloudEvent?) : NotificationEvent()
        data class ShowError(val failure: Failure) : NotificationEvent()
    }

    /**
     * The callback is itself suspend, so one event can emit several notifications in sequence,
     * such as Synchronize.InProcess then Finished.
     */
    abstract suspend fun handleScreenEvent(
        event: MainViewModel.Event,
        component: MainScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
