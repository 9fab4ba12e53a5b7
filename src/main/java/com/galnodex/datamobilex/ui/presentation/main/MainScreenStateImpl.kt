/*
 * Holds the main screen's UI state in Compose snapshot state and turns view-model events into
 * either local state changes or notifications for the caller. Three values (docs visibility,
 * active app profile and whether the profile can be edited) are written only through private
 * setters, so after construction handleScreenEvent is the only path that changes them. Sign-in
 * redirection and restart run against the passed component. Most other events are rewrapped
 * one-to-one as NotificationEvent values and handed to the notificationEvent callback, and
 * Synchronize events go to their own handler.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

class MainScreenStateImpl(
    initialIsShowDocs: Boolean,
    initialCanEditProfile: Boolean,
    initialActiveAppProfile: AppProfile?,
) : MainScreenState() {

    /**
     * Backed by mutableStateOf, so composables that read isShowDocs recompose when a
     * UserRightsUpdated event changes it.
     */
    private val isShowDocsState = mutableStateOf(initialIsShowDocs)
    override val isShowDocs: Boolean get() = isShowDocsState.value
    private fun setShowDocs(value: Boolean) {
        isShowDocsState.value = value
    }

    /**
     * Nullable. ActiveAppProfileLoaded replaces it together with canEditProfileState, and a null
     * profile is stored as is.
     */
    private val activeAppProfileState = mutableStateOf(initialActiveAppProfile)
    override val activeAppProfile: AppProfile?
        get() = activeAppProfileState.value
    private fun setActiveAppProfile(profile: AppProfile?) {
        activeAppProfileState.value = profile
    }

    private val canEditProfileState = mutableStateOf(initialCanEditProfile)
    override val canEditProfile: Boolean get() = canEditProfileState.value
    private fun setCanEditProfile(value: Boolean) {
        canEditProfileState.value = value
    }

    /**
     * The when has no subject, so the first matching branch wins. It uses is for events that carry
     * data and == for singleton events. An event that matches no branch is ignored without error.
     * The callback is suspending, so each branch waits for it to return.
     */
    override suspend fun handleScreenEvent(
        event: MainViewModel.Event,
        component: MainScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Makes component the implicit receiver for the unqualified navigation calls in the
        // branches below.
        with(component) {
            when {
                // This is the only branch that changes docs visibility, and it takes the value
                // from the event's isAllowDocs flag.
                event is MainViewModel.Event.UserRightsUpdated -> {
                    setShowDocs(event.isAllowDocs)
                }

                event == MainViewModel.Event.UnauthorizedMoveToSignInScreen -> {
                    moveToSignInScreenCauseUnauthorized()
                }

                event == MainViewModel.Event.RestartApp -> {
                    restartApp()
                }

                event is MainViewModel.Event.ShowLicenseWarning -> {
                    notificationEvent(NotificationEvent.ShowLicenseWarning(event.cloudState))
                }

                event is MainViewModel.Event.FindTemplate.Success -> {
                    notificationEvent(NotificationEvent.OpenTemplate(event.template))
                }

                event is MainViewModel.Event.FindTemplate.Fail -> {
                    notificationEvent(NotificationEvent.ShowError(event.failure))
                }

                event is MainViewModel.Event.Logout.Approved -> {
                    notificationEvent(NotificationEvent.Logout.Approved)
                }

                event is MainViewModel.Event.Logout.Rejected -> {
                    notificationEvent(NotificationEvent.Logout.Rejected(event.failure))
                }

                event is MainViewModel.Event.Logout.Started -> {
                    notificationEvent(NotificationEvent.Logout.InProcess)
                }

                // The local activeAppProfile is left unchanged here; only ActiveAppProfileLoaded
                // updates it.
                event is MainViewModel.Event.AppProfilesLoaded -> {
                    notificationEvent(
                        NotificationEvent.ShowChooseProfile(
                            event.appProfiles,
                            event.activeAppProfile
                        )
                    )
                }

                // The profile and its edit permission both come from this one event, so they are
                // always replaced together.
                event is MainViewModel.Event.ActiveAppProfileLoaded -> {
                    setActiveAppProfile(event.profile)
                    setCanEditProfile(event.canChangeAppProfile)
                }

                event is MainViewModel.Event.AppProfileChanged -> {
                    notificationEvent(NotificationEvent.AppProfileChanged)
                }

                // Every Synchronize subtype lands here, including any the helper does not match,
                // which then produce no notification.
                event is MainViewModel.Event.Synchronize -> {
                    handleSynchronizeEvent(event, notificationEvent)
                }

                event == MainViewModel.Event.CancelLoadData -> {
                    notificationEvent(NotificationEvent.OpenAppStartScreen)
                }

                // The delay value is forwarded unchanged, and this layer does not interpret it.
                event is MainViewModel.Event.OpenLoadDataScreenAndStartLoad -> {
                    notificationEvent(
                        NotificationEvent.OpenLoadDataScreenAndStartLoad(
                            event.doBackAfterFinishInMillis
                        )
                    )
                }

                event == MainViewModel.Event.ShowLoadBooksDialog -> {
                    notificationEvent(NotificationEvent.ShowLoadBooksDialog)
                }
            }
        }
    }

    /**
     * Maps each sync state to one notification, and Success is forwarded as the Finished
     * notification.
     */
    private suspend fun handleSynchronizeEvent(
        event: MainViewModel.Event.Synchronize,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when {
            event is MainViewModel.Event.Synchronize.Failed -> {
                notificationEvent(NotificationEvent.Synchronize.Failed(event.failure))
            }

            event == MainViewModel.Event.Synchronize.InProcess -> {
                notificationEvent(NotificationEvent.Synchronize.InProcess)
            }

            event == MainViewModel.Event.Synchronize.Success -> {
                notificationEvent(NotificationEvent.Synchronize.Finished)
            }
        }
    }
}
