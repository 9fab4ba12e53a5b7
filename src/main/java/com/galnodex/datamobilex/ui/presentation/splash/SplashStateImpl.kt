/*
 * Keeps the splash screen's UI state in Compose snapshot state and updates it from view-model
 * events. handleEvent sends Loading events to handleLoadingEvent, which replaces the status text
 * with a localized string for each stage. A Fail event hides the message and passes the failure on
 * through the suspend callback it is given. handleDeniedPermissions is separate from the event
 * path and only narrows a permission list.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class SplashStateImpl(
    val resourcesProvider: ResourcesProvider,
    initialIsShowStateMessage: Boolean
) : SplashScreenState() {

    /**
     * Starts empty, so no text appears until a Loading stage other than Initial arrives; only this
     * class can write it.
     */
    override var splashStateMessage: String by mutableStateOf(value = "")
        private set

    /**
     * Backed by Compose state, so a composable that reads isShowStateMessage recomposes when a
     * failure turns it off.
     */
    private var showMessage by mutableStateOf(value = initialIsShowStateMessage)

    override val isShowStateMessage: Boolean
        get() = showMessage

    override suspend fun handleEvent(
        event: SplashViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // CheckLicense and Completion events fall into the empty else branch and change nothing
        // here.
        when (event) {
            is SplashViewModel.Event.Loading -> handleLoadingEvent(event)
            is SplashViewModel.Event.Fail -> {
                // Set before the suspend callback runs, so the message is already hidden while the
                // failure notification is handled.
                showMessage = false
                notificationEvent.invoke(
                    NotificationEvent.Failed(failure = event.failure)
                )
            }
            else -> {}
        }
    }

    @OptIn(ExperimentalPermissionsApi::class)
    override fun handleDeniedPermissions(
        permissionsStates: List<PermissionState>
    ): List<PermissionState> =
        permissionsStates.filter {
            // Any status other than Granted is kept, so an empty result means every permission in
            // the list is granted.
            it.status != PermissionStatus.Granted
        }

    private fun handleLoadingEvent(event: SplashViewModel.Event.Loading) {
        // Initial leaves the current message as it is; every other stage overwrites it, so the
        // last stage received decides the text.
        when (event) {
            is SplashViewModel.Event.Loading.Initial -> {}
            is SplashViewModel.Event.Loading.StartInit -> {
                splashStateMessage =
                    resourcesProvider.getString(R.string.state_app_init_message)
            }
            is SplashViewModel.Event.Loading.SystemBackUp -> {
                splashStateMessage =
                    resourcesProvider.getString(R.string.state_app_init_system_backup)
            }
            is SplashViewModel.Event.Loading.Db -> {
                splashStateMessage =
                    resourcesProvider.getString(R.string.state_app_init_load_db)
            }
            is SplashViewModel.Event.Loading.VerifyLocalRepository -> {
                splashStateMessage =
                    resourcesProvider.getString(R.string.state_app_init_verify_dirs)
            }

            is SplashViewModel.Event.Loading.LoadSuccess -> {
                splashStateMessage =
                    resourcesProvider.getString(R.string.state_app_init_success)
            }
        }
    }
}
