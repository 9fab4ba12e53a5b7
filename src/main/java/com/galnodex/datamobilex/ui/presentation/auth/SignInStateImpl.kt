/*
 * Holds the sign-in screen's observable state and turns each view-model event into a state change,
 * a call on the screen component, or a notification passed to the caller's callback. All four
 * state properties are Compose snapshot state, so readers recompose when they change, and only
 * this class writes them. handleEvent branches on the event type; each failure branch tied to
 * signing in first reports SignIn.Finished and then a failure notification, so the UI can end its
 * loading state before showing the error. Branches that report several notifications await the
 * callback for each one in turn.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * The initial values only seed the state holders; after construction the state changes only
 * through handleEvent and the two on-changed methods.
 */
class SignInStateImpl(
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    initialUserName: String,
    initialPassword: String,
    initialUsers: List<UserEntity>,
    initialIsCanInstallAppUpdate: Boolean,
) : SignInState {

    /**
     * The private setter keeps writes inside this class, while readers observe the value through
     * the Compose snapshot.
     */
    override var userName by mutableStateOf(initialUserName)
        private set
    override var password by mutableStateOf(initialPassword)
        private set
    /**
     * toMutableStateList copies initialUsers into a new snapshot list, so later edits here do not
     * touch the caller's list; the UserSuggestions branch changes this list in place and never
     * reassigns it.
     */
    override val users: SnapshotStateList<UserEntity> = initialUsers.toMutableStateList()
    /**
     * Only the AppUpdate.InstallationAvailable branch changes this flag after construction.
     */
    override var isCanInstallAppUpdate: Boolean by mutableStateOf(initialIsCanInstallAppUpdate)
        private set

    /**
     * The when is the expression body and covers every event type; branches with empty braces
     * accept the event and do nothing here.
     */
    override suspend fun handleEvent(
        event: SignInViewModel.Event,
        component: SignInScreenComponent,
        notificationEvent: suspend (SignInState.NotificationEvent) -> Unit
    ) = when (event) {

        is SignInViewModel.Event.CheckLicense.ShowLicenseWarning -> {
            // The raw failure goes through failureHandler first, so the notification carries a
            // display-ready result rather than the failure itself.
            val result = failureHandler.convertToFailureResult(event.failure)
            notificationEvent(SignInState.NotificationEvent.ShowLicenseWarning(result))
        }

        is SignInViewModel.Event.RequireShowLicenseInfo -> {
            val deviceId = event.deviceId
            val isBanned = event.isBanned
            val licenseWorkMode = event.licenseWorkMode
            val license = event.license
            // Collects the four license fields from the event into one value for the license info
            // notification.
            val licensing = SignInState.Licensing(deviceId, isBanned, licenseWorkMode, license)
            notificationEvent(
                SignInState.NotificationEvent.ShowLicenseInfo(licensing)
            )
        }

        is SignInViewModel.Event.RateApp -> {
            // OpenMarket calls the component directly, while Suggest only asks the UI to show the
            // rate prompt.
            when (event) {
                SignInViewModel.Event.RateApp.OpenMarket -> component.rateAppInMarket()
                SignInViewModel.Event.RateApp.Suggest ->
                    notificationEvent(SignInState.NotificationEvent.ShowRateApp)
            }
        }

        SignInViewModel.Event.TestVersionUsed ->
            notificationEvent(SignInState.NotificationEvent.ShowTestVersion)

        SignInViewModel.Event.PromoLicenseAllowed ->
            notificationEvent(SignInState.NotificationEvent.ShowPromoLicense)

        is SignInViewModel.Event.FindLicenseFileOnDemoMode -> {}

        SignInViewModel.Event.ShowChangeLog -> {}
        is SignInViewModel.Event.EnableLicenseByFileFromDemo.Failed -> {}
        is SignInViewModel.Event.EnableLicenseByFileFromDemo.Finished -> {}
        is SignInViewModel.Event.EnableLicenseByFileFromDemo.InProcess -> {}

        // Starting and stopping this service is left to the component; this class keeps no record
        // of whether it is running.
        SignInViewModel.Event.WaitInfoService.Start -> component.startWaitInfoService()
        SignInViewModel.Event.WaitInfoService.Stop -> component.stopWaitInfoService()

        is SignInViewModel.Event.IncomingMessage ->
            notificationEvent(SignInState.NotificationEvent.ShowIncomingMessage(event.message))

        is SignInViewModel.Event.Failed ->
            when (event) {
                is SignInViewModel.Event.Failed.DbCorrupted -> {
                    // Reporting Finished first ends the sign-in progress state before the error
                    // appears. The two positional nulls fill the second and fifth FailureResult
                    // parameters, and the exception from the event's failure is kept.
                    notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(R.string.error_db_is_break_need_restart),
                        null,
                        exc = event.failure.exception,
                        displayType = DisplayType.SNACKBAR,
                        null
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

                // Unlike the sign-in failures, this branch reports no SignIn.Finished; it uses the
                // same message text as IncorrectPasswordToSignIn.
                SignInViewModel.Event.Failed.IncorrectPasswordToOpenSettings -> {
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(R.string.error_sign_in_password_incorrect),
                        displayType = DisplayType.SNACKBAR
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

                // Same message as the settings-password case, but here the sign-in progress is
                // ended first.
                SignInViewModel.Event.Failed.IncorrectPasswordToSignIn -> {
                    notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(R.string.error_sign_in_password_incorrect),
                        displayType = DisplayType.SNACKBAR
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

                // No SignIn.Finished is reported here either; the only notification is the
                // permissions message.
                SignInViewModel.Event.Failed.NoRightsToOpenSettings -> {
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(R.string.error_access_permissions_need_admin),
                        displayType = DisplayType.SNACKBAR
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

                is SignInViewModel.Event.Failed.IncorrectUserNameToSignIn -> {
                    // The entered user name is a format argument of the localized string, so the
                    // message names the user who was not found.
                    notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(
                            R.string.error_sign_in_user_not_found_by_barcode, event.userName
                        ),
                        displayType = DisplayType.SNACKBAR
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

                SignInViewModel.Event.Failed.IncorrectQr -> {
                    notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(R.string.error_settings_qr_wrong_format),
                        displayType = DisplayType.SNACKBAR
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

                is SignInViewModel.Event.Failed.SignInFailed -> {
                    // No FailureResult is built here: the raw failure goes out in a Failed
                    // notification after SignIn.Finished.
                    notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
                    notificationEvent(SignInState.NotificationEvent.Failed(event.failure))
                }

                SignInViewModel.Event.Failed.ServerRefusedAccess -> {
                    notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
                    // The exception is built from a second localized string, so the result carries
                    // both a message and an exception text, each taken from resources.
                    val result = FailureResult(
                        textMessage = resourcesProvider.getString(R.string.error_remote_ws_connection),
                        null,
                        exc = Exception(resourcesProvider.getString(R.string.error_remote_ws_connection_error)),
                        displayType = DisplayType.SNACKBAR,
                        null
                    )
                    notificationEvent(SignInState.NotificationEvent.FailedResult(result))
                }

            }

        is SignInViewModel.Event.UserSuggestions -> {
            // Clearing and then adding replaces the whole contents of the snapshot list. The user
            // name is then set from the first entry: for a list of users A and B it becomes A's
            // name, and for an empty list it is cleared.
            users.clear()
            users.addAll(event.userList)
            userName = users.firstOrNull()?.userName ?: ""
        }

        // Finished is reported before navigating, so the progress state ends before the main
        // screen opens.
        SignInViewModel.Event.OpenMain -> {
            notificationEvent(SignInState.NotificationEvent.SignIn.Finished)
            component.openMainScreen()
        }

        SignInViewModel.Event.OpenSettings -> {}

        // This InProcess notification pairs with the SignIn.Finished notifications reported by the
        // OpenMain branch and the sign-in failure branches.
        SignInViewModel.Event.SignInLoading ->
            notificationEvent(SignInState.NotificationEvent.SignIn.InProcess)

        is SignInViewModel.Event.AppUpdate ->
            when (event) {
                SignInViewModel.Event.AppUpdate.NewVersionAvailable -> {
                    // The component is asked first, so no new-version prompt is shown while an
                    // update download is already under way.
                    if (!component.isDownloadUpdateInProgress()) {
                        notificationEvent(SignInState.NotificationEvent.ShowNewVersionAvailable)
                    }
                }

                is SignInViewModel.Event.AppUpdate.InstallationAvailable -> {
                    // The flag takes the event's value directly, so a later event can turn
                    // installation off again.
                    isCanInstallAppUpdate = event.isCanInstall
                }

                SignInViewModel.Event.AppUpdate.Download ->
                    component.downloadAppUpdate()
            }

        is SignInViewModel.Event.OpenScanner ->
            when (event) {
                // Zxing is the only scanner subtype handled, and it opens the component's photo
                // scanner.
                SignInViewModel.Event.OpenScanner.Zxing ->
                    component.openZxingPhotoScanner()
            }

        is SignInViewModel.Event.BarcodeScan ->
            when (event) {
                SignInViewModel.Event.BarcodeScan.AllSettingsReadSuccess ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.AllSettingsReadSuccess)

                SignInViewModel.Event.BarcodeScan.NtlmSettingsReadSuccess ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.NtlmSettingsReadSuccess)

                SignInViewModel.Event.BarcodeScan.OfflineSettingsReadSuccess ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.OfflineSettingsReadSuccess)

                SignInViewModel.Event.BarcodeScan.OnlineSettingsReadSuccess ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.OnlineSettingsReadSuccess)

                is SignInViewModel.Event.BarcodeScan.Loading ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.Loading)

                // The view-model event ReadAllSettings is reported under the different
                // notification name ReadSettings.
                SignInViewModel.Event.BarcodeScan.ReadAllSettings ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.ReadSettings)

                SignInViewModel.Event.BarcodeScan.Completed ->
                    notificationEvent(SignInState.NotificationEvent.BarcodeScan.Completed)
            }

        is SignInViewModel.Event.ConnectionStateService ->
            when (event) {
                // Start is the only subtype handled; this class offers no matching stop for the
                // connection-state service.
                SignInViewModel.Event.ConnectionStateService.Start ->
                    component.startConnectionStateService()
            }

        is SignInViewModel.Event.CheckLicense.Starting -> {}
        is SignInViewModel.Event.CheckLicense.Success -> {}

        is SignInViewModel.Event.DeviceId ->
            handleDeviceIdEvent(event, notificationEvent)
    }

    /**
     * Handles the two clipboard outcomes for the device id; only the success case carries the id
     * on to the notification.
     */
    private suspend fun handleDeviceIdEvent(
        event: SignInViewModel.Event.DeviceId,
        notificationEvent: suspend (SignInState.NotificationEvent) -> Unit
    ) = when (event) {
        is SignInViewModel.Event.DeviceId.CopyToClipboardSuccess ->
            notificationEvent(SignInState.NotificationEvent.CopyToClipboard.Success(event.deviceId))

        SignInViewModel.Event.DeviceId.CopyToClipboardFailed -> {
            notificationEvent(SignInState.NotificationEvent.CopyToClipboard.Failed)
        }
    }

    /**
     * Stores the text as given, with no trimming or checks; the UserSuggestions branch can later
     * overwrite it.
     */
    override fun onUserNameChanged(newUserName: String) {
        userName = newUserName
    }

    /**
     * Stores the password as given; no branch of handleEvent changes it.
     */
    override fun onPasswordChanged(newPassword: String) {
        password = newPassword
    }
}
