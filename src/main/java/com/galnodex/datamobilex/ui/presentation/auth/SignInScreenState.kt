/*
 * Defines the state contract for the sign-in screen and a Compose helper that builds one
 * SignInScreenStateImpl per call site through remember. The interface exposes the current user,
 * language, profile, capability flags and password, plus setters and handleEvent. handleEvent
 * takes a view model event together with the SignInScreenComponent and a suspending callback that
 * receives NotificationEvent values. NotificationEvent is a sealed hierarchy. Most long-running
 * steps are grouped under it as InProcess, Finished or Success, and Failed subclasses, and
 * Licensing is the data shown by ShowLicenseInfo.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import androidx.compose.runtime.Stable
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * remember has no keys, so the arguments are read only on the first composition. For example, if
 * currentUser later changes from null to a user, the returned state still holds null.
 */
@Composable
fun rememberSignInState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    contentState: SignInScreenState.ContentState,
    currentUser: UserEntity? = null,
    lastUserName: String? = null,
    users: List<UserEntity> = emptyList(),
    isVisibleRestartBtn: Boolean = false,
    currentLanguage: Language = Language.RU,
    selectedProfile: AppProfile? = null,
    isVisibleDbSettings: Boolean = false,
    isLicenseUpdated: Boolean = false
): SignInScreenState = remember {
    SignInScreenStateImpl(
        resourcesProvider,
        failureHandler,
        contentState,
        currentUser,
        lastUserName,
        users,
        isVisibleRestartBtn,
        currentLanguage,
        selectedProfile,
        isVisibleDbSettings,
        isLicenseUpdated
    )
}

interface SignInScreenState {

	val user: UserEntity?
	val users: List<UserEntity>
	val language: Language
	val appProfile: AppProfile?
	val appProfileList: List<AppProfile>
	val canScanByCamera: Boolean
	val canSelectUser: Boolean
	val isCanChangeProfile: Boolean
	val isCanInstallAppUpdate: Boolean
	val isCanChangeLanguage: Boolean
	val password: String?
	val contentState: ContentState
	val isCloudPinInput: Boolean
	val isWaitCloudPinScanFromCamera: Boolean

	fun setUserPassword(newPassword: String)
	fun setSelectedUser(user: UserEntity)
	fun updateIsCloudPinInput(isInput: Boolean)
	fun updateIsWaitCloudPinScanFromCamera(isWait: Boolean)
	/**
	 * The interface fixes only the inputs. The implementation decides what each event does with
	 * the component and which notifications it sends through the suspending callback.
	 */
	suspend fun handleEvent(
		event: SignInViewModel.Event,
		component: SignInScreenComponent,
		notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
	)

	/**
	 * Passed in through rememberSignInState and exposed as contentState; these two values are the
	 * only content states.
	 */
	enum class ContentState {
		LOADING,
		USUAL
	}

	/**
	 * The payload of ShowLicenseInfo. merchantId may be null, while every other field is non-null.
	 */
	@Stable
	data class Licensing(
		val deviceName: String,
		val deviceId: String,
		val isBanned: Boolean,
		val merchantId: String?,
		val licenseWorkMode: LicenseWorkMode,
		val license: License
	)

	@Stable
	sealed class NotificationEvent {
		@Stable
		sealed class SignIn : NotificationEvent() {
			@Stable
			data object InProcess : SignIn()

			@Stable
			data object Finished : SignIn()

			/**
			 * The only SignIn step that carries data: the Failure that ended sign-in.
			 */
			@Stable
			data class Failed(val failure: Failure) : SignIn()
		}

		@Stable
		sealed class CheckDataAfterSignIn : NotificationEvent() {
			@Stable
			data object InProcess : CheckDataAfterSignIn()

			@Stable
			data object Finished : CheckDataAfterSignIn()
		}

		@Stable
		data object RequirePasswordForOpenSettings : NotificationEvent()

		/**
		 * Carries a FailureResult, a different type from the Failure wrapped by the top-level
		 * Failed below.
		 */
		@Stable
		data class FailedResult(val failureResult: FailureResult) : NotificationEvent()

		@Stable
		data object UncorrectedPasswordToOpenSettings : NotificationEvent()

		@Stable
		data object RequirePasswordForSignIn : NotificationEvent()

		@Stable
		data object ShowDemoLicenseInfo : NotificationEvent()

		@Stable
		data object ShowTestVersion : NotificationEvent()

		@Stable
		data class ShowLicenseInfo(val data: Licensing) : NotificationEvent()

		@Stable
		data class ShowIncomingMessage(val message: String) : NotificationEvent()

		/**
		 * Carries the license to preview and a flag for registering on commit.
		 */
		@Stable
		data class ShowPromoLicense(val previewLicense: License, val isRegisterOnCommit: Boolean) : NotificationEvent()

		@Stable
		sealed class CheckPassword : NotificationEvent() {
			@Stable
			data object InProcess : CheckPassword()

			@Stable
			data object Finished : CheckPassword()

			@Stable
			data object IncorrectPassword : CheckPassword()
		}

		@Stable
		sealed class CheckLicense : NotificationEvent() {
			@Stable
			data object InProcess : CheckLicense()

			@Stable
			data object Finished : CheckLicense()
		}

		@Stable
		data class Failed(val failure: Failure) : NotificationEvent()

		@Stable
		sealed class LoadCloudConfig : NotificationEvent() {
			@Stable
			data object InProcess : LoadCloudConfig()

			@Stable
			data object Finished : LoadCloudConfig()

			@Stable
			data class Failed(val failure: Failure) : LoadCloudConfig()
		}

		@Stable
		sealed class AuthInCloudByCode : NotificationEvent() {
			@Stable
			data object InProcess : AuthInCloudByCode()

			@Stable
			data object Finished : AuthInCloudByCode()

			@Stable
			data class Failed(val failure: Failure) : AuthInCloudByCode()
		}

		@Stable
		sealed class AuthInCloud : NotificationEvent() {
			@Stable
			data object InProcess : AuthInCloud()

			@Stable
			data object Finished : AuthInCloud()

			@Stable
			data class Failed(val failure: Failure) : AuthInCloud()
		}

		@Stable
		sealed class SaveCloudSettings : NotificationEvent() {
			@Stable
			data object Success : SaveCloudSettings()

			/**
			 * The failure is nullable here, unlike every other Failed subclass, so handlers must
			 * accept a save failure that has no Failure attached.
			 */
			@Stable
			data class Failed(val failure: Failure?) : SaveCloudSettings()
		}

		@Stable
		sealed class UnloadSystemData : NotificationEvent() {
			@Stable
			data object Unloading : UnloadSystemData()

			@Stable
			data object Finished : UnloadSystemData()
		}

		@Stable
		sealed class RegisterInCloud : NotificationEvent() {
			@Stable
			data object InProcess : RegisterInCloud()

			@Stable
			data object Success : RegisterInCloud()

			@Stable
			data class Failed(val failure: Failure) : RegisterInCloud()
		}

		@Stable
		sealed class SignInCloud : NotificationEvent() {
			@Stable
			data object InProcess : SignInCloud()

			@Stable
			data object Success : SignInCloud()

			@Stable
			data class Failed(val failure: Failure) : SignInCloud()
		}

		@Stable
		sealed class ActivateTrial : NotificationEvent() {
			@Stable
			data object InProcess : ActivateTrial()

			@Stable
			data object Activated : ActivateTrial()

			/**
			 * NotActivated carries no data and is a distinct outcome from Failed, which wraps a
			 * Failure.
			 */
			@Stable
			data object NotActivated : ActivateTrial()

			@Stable
			data class Failed(val failure: Failure) : ActivateTrial()
		}

		/**
		 * The scan steps have no payload. They cover reading and loading, one success object per
		 * settings kind (all, NTLM, offline, online), and a final Completed, with no failure case
		 * in this group.
		 */
		@Stable
		sealed class BarcodeScan : NotificationEvent() {
			@Stable
			data object ReadSettings : BarcodeScan()

			@Stable
			data object Loading : BarcodeScan()

			@Stable
			data object AllSettingsReadSuccess : BarcodeScan()

			@Stable
			data object NtlmSettingsReadSuccess : BarcodeScan()

			@Stable
			data object OfflineSettingsReadSuccess : BarcodeScan()

			@Stable
			data object OnlineSettingsReadSuccess : BarcodeScan()

			@Stable
			data object Completed : BarcodeScan()
		}

		@Stable
		sealed class CheckAccess : NotificationEvent() {
			@Stable
			data object InProcess : CheckAccess()

			@Stable
			data object Finished : CheckAccess()

			@Stable
			data class Failed(val failure: Failure) : CheckAccess()
		}

		/**
		 * Failed here carries no Failure, unlike the Failed subclasses of the other groups.
		 */
		@Stable
		sealed class CopyToClipboard : NotificationEvent() {
			@Stable
			data object Success : CopyToClipboard()

			@Stable
			data object Failed : CopyToClipboard()
		}
	}
}
