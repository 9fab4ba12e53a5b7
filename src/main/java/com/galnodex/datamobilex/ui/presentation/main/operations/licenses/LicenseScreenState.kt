/*
 * Defines the state contract for the license screen and a composable factory that remembers one
 * concrete instance of it. Callers read data and flag properties, and the flags change through
 * their paired set or update functions. Work runs through handleEvent, which takes a view-model
 * event and a suspend callback through which outcomes come back as NotificationEvent values. The
 * exit flow uses isNeedCommitExit together with commitExit and discardExit, and ScreenState
 * switches the whole screen between usual and loading.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.ui.base.view.BaseScreenState



/**
 * A factory function that creates and remembers an instance of the LicenseScreenState interface.
 * The state is created once; later changes of the arguments are not applied.
 *
 * @param screenState The initial state of the screen.
 * @return A LicenseScreenState.
 */
@Composable
fun rememberLicenseScreenState(
    screenState: LicenseScreenState.ScreenState,
    title: String? = null,
    subtitle: String? = null,
    permissionGranted: Boolean = false,
    cameraAccess: Boolean = false,
    cameraPermissionGranted: Boolean = false,
    showActivationKeyInput: Boolean = false,
    license: License? = null,
    licenseWorkMode: LicenseWorkMode? = null,
    userActivationKey: String? = null,
    showCameraPermissionDenied: Boolean = false,
    showCameraUnavailable: Boolean = false,
    showCameraPreview: Boolean = false,
    showPhotoResultDialog: Boolean = false,
): LicenseScreenState {
    // remember without keys keeps one instance per call site for as long as this composable stays
    // in composition. The instance is not saved the way rememberSaveable would save it.
    return remember {
        // The arguments are passed by position, so their order must match the
        // LicenseScreenStateImpl constructor. The two nulls fill its second and third positions,
        // which this factory does not expose.
        LicenseScreenStateImpl(
            screenState,
            null,
            null,
            licenseWorkMode,
            title,
            subtitle,
            license,
            permissionGranted,
            cameraAccess,
            showActivationKeyInput,
            cameraPermissionGranted,
            userActivationKey,
            showCameraPermissionDenied,
            showCameraUnavailable,
            showCameraPreview,
            showPhotoResultDialog,
        )
    }
}

/**
 * The data properties are nullable because the factory can build an instance with no license, mode
 * or activation data, as it does with its defaults.
 */
abstract class LicenseScreenState : BaseScreenState() {
    // Data
    abstract val deviceId: String?
    abstract val deviceName: String?
    abstract val certificate: String?
    abstract val license: License?
    abstract val merchantId: String?
    abstract val pinCode: String?
    abstract val licenseWorkMode: LicenseWorkMode?
    abstract val isPromoLicenseAvailable: Boolean
    abstract val canUnbind: Boolean
    abstract val canDeleteCloudUserAccount: Boolean

    // Flags
    abstract val screenState: ScreenState
    /**
     * Each flag is a read-only val with a matching setter, so callers cannot assign it directly
     * and the implementation decides how each change is stored.
     */
    abstract val isCertificateInput: Boolean
    abstract fun setIsCertificateInput(isCertificateInput: Boolean)
    abstract val isCloudPinLoginInput: Boolean
    abstract fun updateIsCloudPinLoginInput(isInput: Boolean)
    abstract val isCloudPinTrialInput: Boolean
    abstract fun updateIsCloudPinTrialInput(isInput: Boolean)

    abstract val isWaitCloudPinLoginScanFromCamera: Boolean
    abstract fun updateIsWaitCloudPinLoginScanFromCamera(isWait: Boolean)
    abstract val isWaitCloudPinTrialScanFromCamera: Boolean
    abstract fun updateIsWaitCloudPinTrialScanFromCamera(isWait: Boolean)
    /**
     * This is declared as a function rather than a property, so an implementation can work out the
     * answer on every call.
     */
    abstract fun isNeedCommitExit(): Boolean

    /**
     * handleEvent suspends and must run in a coroutine. The callback also suspends, so a
     * notification handler can await work before handleEvent carries on.
     */
    abstract suspend fun handleEvent(
        event: LicenseViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    abstract fun updateLicenseWorkMode(mode: LicenseWorkMode)
    abstract fun updateMerchantId(merchantId: String)
    abstract val isBanned: Boolean
    abstract fun discardExit()
    abstract fun commitExit()

    /**
     * The events are grouped into one sealed family per operation. A when over a family such as
     * BindCloudLicense is therefore exhaustive without an else branch.
     */
    sealed class NotificationEvent {
        sealed class SaveCloudSettings : NotificationEvent() {
            data object Success : SaveCloudSettings()
            /**
             * Unlike the other Failed types, this failure is nullable, so handlers must accept a
             * failure with no cause.
             */
            data class Failed(val failure: Failure?) : SaveCloudSettings()
        }

        sealed class SaveSettings : NotificationEvent() {
            data object Starting : SaveSettings()
            data object Success : SaveSettings()
            /**
             * This Failed carries no Failure, so there is no cause to show.
             */
            data object Failed : SaveSettings()
        }

        sealed class InitCloudLicense: NotificationEvent() {
            /**
             * This is a plain object rather than a data object, so its toString gives the class
             * name with a hash. Equality is by identity either way.
             */
            object Success : InitCloudLicense()
            data class Failed(val failure: Failure) : InitCloudLicense()
            data object Finished : InitCloudLicense()
            data object Canceled : InitCloudLicense() // cancel register receive license with new merchant Id
            data object InProcess : InitCloudLicense()
            data object EmptyMerchantId : InitCloudLicense()
        }

        sealed class BindCloudLicense : NotificationEvent() {
            data object Starting : BindCloudLicense()
            data object Success : BindCloudLicense()
            data class Failed(val failure: Failure) : BindCloudLicense()
        }

        sealed class UnbindCloudLicense : NotificationEvent() {
            data object Starting : UnbindCloudLicense()
            data object Success : UnbindCloudLicense()
            data class Failed(val failure: Failure) : UnbindCloudLicense()
        }

        sealed class CheckLifetimeLicense : NotificationEvent() {
            data object Starting : CheckLifetimeLicense()
            data object Success : CheckLifetimeLicense()
            data class Failed(val failure: Failure) : CheckLifetimeLicense()
        }

        sealed class ActivateTrial : NotificationEvent() {
            data object NotActivated : ActivateTrial()
            data object InProcess : ActivateTrial()
            data object Activated : ActivateTrial()
            data class Failed(val failure: Failure) : ActivateTrial()
        }

        sealed class ActivateCloudCertificate : NotificationEvent() {
            /**
             * Сертификат успешно привязан
             * */
            data object Success : ActivateCloudCertificate()

            /**
             * Ошибка сертификат уже привязан
             * Необходимо выбрать действие для дальнейшей прикладной логики
             */
            data object NeedBoundLicense : ActivateCloudCertificate()

            /**
             * Процесс еще идет
             * */
            data object Starting : ActivateCloudCertificate()
            /**
             * Failed is the only subtype here that carries data, and the three objects are
             * singletons.
             */
            data class Failed(val failure: Failure) : ActivateCloudCertificate()
        }

        sealed class RegisterInCloud : NotificationEvent() {
            data object Success : RegisterInCloud()
            data object InProcess : RegisterInCloud()
            data class Failed(val failure: Failure) : RegisterInCloud()
        }

        sealed class CheckPromoLicense : NotificationEvent() {
            data object ShowNotification : CheckPromoLicense()
            data class Failed(val failure: Failure) : CheckPromoLicense()
        }

        sealed class SignInCloud : NotificationEvent() {
            data object Success : SignInCloud()
            data object InProcess : SignInCloud()
            data class Failed(val failure: Failure) : SignInCloud()
        }

        sealed class UnloadSystemData : NotificationEvent() {
            data object Unloading : UnloadSystemData()
            data object Finished : UnloadSystemData()
        }

        sealed class DeleteUserAccount : NotificationEvent() {
            data object InProcess : DeleteUserAccount()
            data object Finished : DeleteUserAccount()
            data class Failed(val failure: Failure) : DeleteUserAccount()
        }

        sealed class CopyToClipboard : NotificationEvent() {
            data object Success : CopyToClipboard()
            data object Failed : CopyToClipboard()
        }
    }

    /**
     * The factory requires this value because its screenState parameter has no default.
     */
    enum class ScreenState {
        USUAL,
        LOADING
    }
}
