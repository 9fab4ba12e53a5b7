/*
 * Defines the contract for the sign-in screen's state holder: read-only fields for the user list,
 * the entered credentials and whether an app update can be installed, plus setters for the two
 * text fields. Screen actions arrive through handleEvent, which receives a view-model event and
 * the screen component. It reports outcomes by calling back with NotificationEvent values rather
 * than returning them. NotificationEvent is a sealed hierarchy that groups barcode-scan progress,
 * sign-in progress, clipboard results, license notices and failures.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.interactors.FailureResult

interface SignInState {
    val users: List<UserEntity>

    val userName: String
    val password: String
    val isCanInstallAppUpdate: Boolean

    /**
     * Sealed, so a when over it must cover every case; the nested sealed groups let callers match
     * a whole group, such as BarcodeScan, at once.
     */
    sealed class NotificationEvent {
        sealed class BarcodeScan : NotificationEvent() {
            object Loading : BarcodeScan()
            object ReadSettings : BarcodeScan()
            object Completed : BarcodeScan()
            object OnlineSettingsReadSuccess : BarcodeScan()
            object NtlmSettingsReadSuccess : BarcodeScan()
            object OfflineSettingsReadSuccess : BarcodeScan()
            object AllSettingsReadSuccess : BarcodeScan()
        }

        sealed class SignIn : NotificationEvent() {
            object InProcess : SignIn()
            object Finished : SignIn()
        }

        sealed class CopyToClipboard : NotificationEvent() {
            data class Success(val deviceId: String) : CopyToClipboard()
            object Failed : CopyToClipboard()
        }

        data class ShowIncomingMessage(val message: String) : NotificationEvent()
        object ShowTestVersion : NotificationEvent()

        data class ShowLicenseInfo(val data: Licensing) : NotificationEvent()

        /**
         * Nullable, so a license warning can be raised with no failure result attached.
         */
        data class ShowLicenseWarning(val failureResult: FailureResult?) : NotificationEvent()

        object ShowPromoLicense : NotificationEvent()

        object ShowRateApp : NotificationEvent()

        object ShowNewVersionAvailable : NotificationEvent()

        data class Failed(val failure: Failure) : NotificationEvent()
        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()
    }

    data class Licensing(
        val deviceId: String,
        val isBanned: Boolean,
        val licenseWorkMode: LicenseWorkMode,
        val license: License
    )

    fun onUserNameChanged(newUserName: String)
    fun onPasswordChanged(newPassword: String)

    /**
     * The callback is itself suspending, so an implementation can emit notifications from inside
     * this coroutine while it runs.
     */
    suspend fun handleEvent(
        event: SignInViewModel.Event,
        component: SignInScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
