/*
 * Holds the sign-in screen's Compose state and turns each view-model Event into state changes,
 * calls on the screen component, or notifications sent through a suspend callback supplied by the
 * caller. Every value the screen reads is snapshot state, so Compose readers recompose when
 * handleEvent or one of the setters writes it. Most values are private vars behind read-only
 * getters, so the event handler and the four setters are the only writers. Families of progress
 * events (cloud sign-in, license check, access check and others) go to private helpers that map
 * each subtype onto a matching NotificationEvent. Several failure paths send SignIn.Finished
 * before the failure itself, so the order of the callback calls matters.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.ActivateTrial
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.AppUpdate
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.AuthInCloud
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.AuthInCloudByCode
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.BarcodeScan
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.CheckAccess
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.CheckDataAfterSignIn
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.CheckLicense
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.CheckPassword
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.CheckPasswordFailure
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.Failed
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.Init
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.LoadCloudConfig
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.LoadCloudSettings
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.LoadData
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.NeedPasswordForOpenSettings
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.OpenMain
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.OpenScanner
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.PromoLicenseAllowed
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.RegisterInCloud
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.RequireShowLicenseInfo
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.ShowDemoLicenseInfo
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.SignIn
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.SignInCloud
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.UnloadSystemData
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.UserSuggestions

/**
 * The constructor arguments only seed the first values. Later changes come from handleEvent or the
 * setters. resourcesProvider supplies the localized titles for the snackbar failures built in the
 * Failed branch.
 */
class SignInScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    initialContentState: SignInScreenState.ContentState,
    initialUser: UserEntity?,
    initialPassword: String?,
    initialUsers: List<UserEntity>,
    initialIsCanInstallAppUpdate: Boolean,
    initialLanguage: Language,
    initialAppProfile: AppProfile?,
    initialIsCloudPinInput: Boolean,
    initialIsWaitCloudPinScanFromCamera: Boolean,
) : SignInScreenState {

    /**
     * handleEvent is the only writer. LoadData.InProcess sets LOADING and LoadData.Finished sets
     * USUAL, so a screen that never gets these events keeps initialContentState.
     */
    private var _contentState by mutableStateOf(initialContentState)
    override val contentState get() = _contentState

    /**
     * Written by UserSuggestions, by ShowDemoLicenseInfo through setSelectedUser, and by
     * setSelectedUser called directly. It stays null until one of these runs if initialUser was
     * null.
     */
    private var _user by mutableStateOf(initialUser)
    override val user get() = _user

    /**
     * Nullable and never changed by handleEvent. setUserPassword is the only writer after
     * construction.
     */
    private var _password by mutableStateOf(initialPassword)
    override val password get() = _password

    /**
     * A new SnapshotStateList filled from initialUsers. Its contents change only in the
     * UserSuggestions branch, where they are cleared and refilled.
     */
    override val users = initialUsers.toMutableStateList()

    /**
     * Changed only by AppUpdate.InstallationAvailable. The other AppUpdate events leave it alone.
     */
    private var _isCanInstallAppUpdate by mutableStateOf(initialIsCanInstallAppUpdate)
    override val isCanInstallAppUpdate get() = _isCanInstallAppUpdate

    /**
     * Overwritten by each Init event. Until then it holds initialLanguage.
     */
    private var _language by mutableStateOf(initialLanguage)
    override val language get() = _language

    /**
     * Nullable. Each Init replaces it with event.appProfile, which may be null if that property
     * allows it.
     */
    private var _appProfile by mutableStateOf(initialAppProfile)
    override val appProfile get() = _appProfile

    /**
     * Starts false whatever the constructor gets, and becomes whatever the next Init carries. The
     * screen therefore offers no profile change before Init.
     */
    override var isCanChangeProfile by mutableStateOf(false)

    /**
     * Like isCanChangeProfile, this starts false and is set only by Init.
     */
    override var isCanChangeLanguage by mutableStateOf(false)

    /**
     * Starts false and is set from Init. A screen that gates camera scanning on it shows no camera
     * option until Init arrives.
     */
    override var canScanByCamera by mutableStateOf(false)

    /**
     * Starts empty. Init clears it and adds the event's profiles, so the list always mirrors the
     * latest Init and does not build up across repeated Init events.
     */
    override val appProfileList: SnapshotStateList<AppProfile> = mutableStateListOf()
    /**
     * False until a UserSuggestions event sets it. The interface also exposes it as a public var.
     */
    override var canSelectUser: Boolean by mutableStateOf(false)

    /**
     * Not touched by handleEvent. Only updateIsCloudPinInput changes it after construction.
     */
    private var _isCloudPinInput by mutableStateOf(initialIsCloudPinInput)
    override val isCloudPinInput get() = _isCloudPinInput

    /**
     * Not touched by handleEvent. Only updateIsWaitCloudPinScanFromCamera changes it after
     * construction.
     */
    private var _isWaitCloudPinScanFromCamera by mutableStateOf(initialIsWaitCloudPinScanFromCamera)
    override val isWaitCloudPinScanFromCamera get() = _isWaitCloudPinScanFromCamera

    /**
     * Suspends because notificationEvent suspends. Each notification is awaited before the next
     * line runs, so a branch that sends two notifications delivers them in the written order.
     * Events that match no branch, and subtypes that fall into an inner else, change nothing and
     * send nothing.
     */
    override suspend fun handleEvent(
        event: SignInViewModel.Event,
        component: SignInScreenComponent,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        // Object events such as Event.TestVersionUsed are matched by equality and the others by
        // type. A subtype caught by an earlier branch never reaches a later one.
        when (event) {
            is LoadData.InProcess -> {
                _contentState = SignInScreenState.ContentState.LOADING
            }

            is LoadData.Finished -> {
                _contentState = SignInScreenState.ContentState.USUAL
            }

            is Init -> {
                // Init sets language, profile, the three capability flags and the profile list
                // together. It does not touch user, password, users or the cloud PIN flags.
                _appProfile = event.appProfile
                _language = event.language
                isCanChangeLanguage = event.isCanChangeLanguage
                isCanChangeProfile = event.isCanChangeProfile
                canScanByCamera = event.canScanByCamera
                // Clearing before addAll replaces the contents. For example, an Init with two
                // profiles after one with three leaves exactly two entries. Duplicates inside
                // event.appProfileList are kept as given.
                appProfileList.apply {
                    clear()
                    addAll(event.appProfileList)
                }
            }

            is RequireShowLicenseInfo -> {
                // No state changes here. The six license fields are copied into a Licensing value
                // and handed to the screen in one notification.
                notificationEvent(
                    SignInScreenState.NotificationEvent.ShowLicenseInfo(
                        data = SignInScreenState.Licensing(
                            deviceName = event.deviceName,
                            deviceId = event.deviceId,
                            isBanned = event.isBanned,
                            merchantId = event.merchantId,
                            licenseWorkMode = event.licenseWorkMode,
                            license = event.license
                        )
                    )
                )
            }

            Event.TestVersionUsed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.ShowTestVersion
                )
            }

            is PromoLicenseAllowed -> {
                // The preview license and the register-on-commit flag are passed positionally, in
                // the order ShowPromoLicense declares them.
                notificationEvent(
                    SignInScreenState.NotificationEvent.ShowPromoLicense(
                        event.previewLicense,
                        event.isRegisterOnCommit
                    )
                )
            }

            is Event.IncomingMessage -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.ShowIncomingMessage(event.message)
                )
            }

            is Failed -> {
                // Only these Failed subtypes are handled. Any other Failed subtype reaches the
                // empty else and is dropped without a notification.
                when (event) {
                    // SignIn.Finished goes first so any sign-in progress on screen ends before the
                    // snackbar. The FailureResult is built here with a localized title instead of
                    // coming from the event.
                    Failed.IncorrectQr -> {
                        notificationEvent(SignInScreenState.NotificationEvent.SignIn.Finished)
                        notificationEvent(
                            SignInScreenState.NotificationEvent.FailedResult(
                                FailureResult(
                                    title = resourcesProvider.getString(R.string.error_settings_qr_wrong_format),
                                    displayType = DisplayType.SNACKBAR
                                )
                            )
                        )
                    }

                    is Failed.SignInFailed -> {
                        // The same order applies here: end sign-in progress, then pass the event's
                        // failure through unchanged.
                        notificationEvent(SignInScreenState.NotificationEvent.SignIn.Finished)
                        notificationEvent(
                            SignInScreenState.NotificationEvent.Failed(event.failure)
                        )
                    }

                    // Sends no SignIn.Finished, unlike the sign-in failures, because only a
                    // settings password prompt is involved.
                    Failed.IncorrectPasswordToOpenSettings -> {
                        notificationEvent(
                            SignInScreenState.NotificationEvent.UncorrectedPasswordToOpenSettings
                        )
                    }

                    is Failed.NoRights -> {
                        // The failure is forwarded without first sending SignIn.Finished, so any
                        // sign-in progress indicator is left as it was.
                        notificationEvent(SignInScreenState.NotificationEvent.Failed(event.failure))
                    }

                    is Failed.DbCorrupted -> {
                        // Ends sign-in progress and then shows a snackbar. Unlike IncorrectQr, it
                        // carries the original exception as throwable beside the localized title.
                        notificationEvent(SignInScreenState.NotificationEvent.SignIn.Finished)
                        notificationEvent(
                            SignInScreenState.NotificationEvent.FailedResult(
                                FailureResult(
                                    throwable = event.failure.exception,
                                    title = resourcesProvider.getString(R.string.error_db_is_break_need_restart),
                                    displayType = DisplayType.SNACKBAR
                                )
                            )
                        )
                    }

                    else -> {}
                }
            }

            is UserSuggestions -> {
                // The list is cleared and then refilled from event.userList. For example, a
                // suggestion of three users after a previous five leaves exactly those three. The
                // selected user is set from the event in between, whether or not it appears in the
                // list.
                users.apply {
                    clear()
                }
                _user = event.user
                users.addAll(event.userList)
                canSelectUser = event.canSelectUser
            }

            is OpenMain -> {
                // The Finished notification is awaited before navigation starts, so the screen
                // ends its sign-in progress before openMainScreen runs.
                notificationEvent(SignInScreenState.NotificationEvent.SignIn.Finished)
                component.openMainScreen(
                    isNeedOpenLicense = event.needOpenLicense,
                    isHasNewData = event.isHasNewData
                )
            }

            is AppUpdate -> {
                when (event) {
                    AppUpdate.Download -> {
                        // Only Download is turned into an action here. The component starts the
                        // download, and only InstallationAvailable changes state.
                        component.downloadAppUpdate()
                    }

                    AppUpdate.NewVersionAvailable -> {

                    }

                    is AppUpdate.InstallationAvailable -> {
                        // Copies the event's flag as is, so a later InstallationAvailable with
                        // false hides the install option again.
                        _isCanInstallAppUpdate = event.isCanInstall
                    }

                    AppUpdate.RequestUpdate -> {

                    }
                }
            }

            is OpenScanner -> {
                // Only the Camera subtype opens a scanner through the component. Every other
                // OpenScanner subtype is ignored here.
                when (event) {
                    OpenScanner.Camera -> {
                        component.openPhotoScanner()
                    }

                    else -> {}
                }
            }

            is BarcodeScan -> {
                // Each listed subtype maps to the NotificationEvent.BarcodeScan value of the same
                // name, except ReadAllSettings. Loading is matched by type, but none of its data
                // is forwarded.
                when (event) {
                    BarcodeScan.AllSettingsReadSuccess ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.AllSettingsReadSuccess)

                    BarcodeScan.NtlmSettingsReadSuccess ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.NtlmSettingsReadSuccess)

                    BarcodeScan.OfflineSettingsReadSuccess ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.OfflineSettingsReadSuccess)

                    BarcodeScan.OnlineSettingsReadSuccess ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.OnlineSettingsReadSuccess)

                    is BarcodeScan.Loading ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.Loading)

                    // The names differ on purpose: ReadAllSettings maps to the ReadSettings
                    // notification.
                    BarcodeScan.ReadAllSettings ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.ReadSettings)

                    BarcodeScan.Completed ->
                        notificationEvent(SignInScreenState.NotificationEvent.BarcodeScan.Completed)

                    else -> {}
                }
            }

            is LoadCloudSettings -> {
                // Loading cloud settings is reported to the screen as SaveCloudSettings success or
                // failure. The failure object is passed on unchanged.
                when (event) {
                    is LoadCloudSettings.Failed -> {
                        notificationEvent(
                            SignInScreenState.NotificationEvent.SaveCloudSettings.Failed(event.failure)
                        )
                    }

                    is LoadCloudSettings.Success -> {
                        notificationEvent(
                            SignInScreenState.NotificationEvent.SaveCloudSettings.Success
                        )
                    }
                }
            }

            is RegisterInCloud -> {
                // From here on, most Event families are delegated to helpers with the same
                // callback. The helpers only translate subtypes and never change screen state.
                handleRegistrationCloudAccountEvents(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is ActivateTrial -> {
                handleActivateTrialEvents(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is Event.DeviceId -> {
                handleDeviceIdEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is Event.NeedPasswordForSignIn -> notificationEvent(
                SignInScreenState.NotificationEvent.RequirePasswordForSignIn
            )

            is NeedPasswordForOpenSettings -> notificationEvent(
                SignInScreenState.NotificationEvent.RequirePasswordForOpenSettings
            )

            is ShowDemoLicenseInfo -> {
                // The user is stored before the notification is sent. A screen reacting to
                // ShowDemoLicenseInfo therefore already sees the new user.
                setSelectedUser(event.user)
                notificationEvent(SignInScreenState.NotificationEvent.ShowDemoLicenseInfo)
            }

            is CheckPasswordFailure -> {
                // A password-check failure arrives as its own event and uses the generic Failed
                // notification, not a CheckPassword subtype.
                notificationEvent(
                    SignInScreenState.NotificationEvent.Failed(event.failure)
                )
            }

            is UnloadSystemData -> {
                handleUnloadSystemDataEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is SignInCloud -> {
                handleSignInCloudEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is CheckAccess -> {
                handleCheckAccessEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is LoadCloudConfig -> {
                handleLoadCloudConfigEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is AuthInCloud -> {
                handleAuthInCloudEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is AuthInCloudByCode -> {
                handleAuthInCloudByCodeEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is CheckPassword -> {
                handleCheckPasswordEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is CheckLicense -> {
                handleCheckLicenseEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is SignIn -> {
                handleSignInEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }

            is CheckDataAfterSignIn -> {
                handleCheckDataAfterSignInEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }
            // The remaining events change no screen state.
            else -> {}
        }
    }

    /**
     * Each of the three SignInCloud subtypes maps to the same-named NotificationEvent.SignInCloud
     * value. Failed keeps its failure.
     */
    private suspend fun handleSignInCloudEvent(
        event: SignInCloud,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is SignInCloud.InProcess -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.SignInCloud.InProcess
                )
            }

            is SignInCloud.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.SignInCloud.Failed(
                        failure = event.failure
                    )
                )
            }

            is SignInCloud.Success -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.SignInCloud.Success
                )
            }
        }
    }

    /**
     * Maps InProcess, Failed and Finished one to one. Failed forwards the event's failure
     * unchanged.
     */
    private suspend fun handleLoadCloudConfigEvent(
        event: LoadCloudConfig,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is LoadCloudConfig.InProcess -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.LoadCloudConfig.InProcess
                )
            }

            is LoadCloudConfig.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.LoadCloudConfig.Failed(
                        event.failure
                    )
                )
            }

            is LoadCloudConfig.Finished -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.LoadCloudConfig.Finished
                )
            }
        }
    }

    /**
     * Password-based cloud authentication is reported in three stages, and only Failed carries a
     * failure object.
     */
    private suspend fun handleAuthInCloudEvent(
        event: AuthInCloud,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is AuthInCloud.InProcess -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.AuthInCloud.InProcess
                )
            }

            is AuthInCloud.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.AuthInCloud.Failed(
                        event.failure
                    )
                )
            }

            is AuthInCloud.Finished -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.AuthInCloud.Finished
                )
            }

        }
    }

    /**
     * Mirrors handleAuthInCloudEvent, but uses the by-code notification family, so the screen can
     * tell the two flows apart.
     */
    private suspend fun handleAuthInCloudByCodeEvent(
        event: AuthInCloudByCode,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is AuthInCloudByCode.InProcess -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.AuthInCloudByCode.InProcess
                )
            }

            is AuthInCloudByCode.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.AuthInCloudByCode.Failed(
                        event.failure
                    )
                )
            }

            is AuthInCloudByCode.Finished -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.AuthInCloudByCode.Finished
                )
            }

        }
    }

    /**
     * IncorrectPassword carries no failure object. The screen only learns that the check was
     * rejected.
     */
    private suspend fun handleCheckPasswordEvent(
        event: CheckPassword,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is CheckPassword.InProcess -> {
                notificationEvent(SignInScreenState.NotificationEvent.CheckPassword.InProcess)
            }

            is CheckPassword.IncorrectPassword -> {
                notificationEvent(SignInScreenState.NotificationEvent.CheckPassword.IncorrectPassword)
            }

            is CheckPassword.Finished -> {
                notificationEvent(SignInScreenState.NotificationEvent.CheckPassword.Finished)
            }
        }
    }

    /**
     * Progress and completion map to CheckLicense notifications. A failure instead ends sign-in
     * and uses the generic Failed notification.
     */
    private suspend fun handleCheckLicenseEvent(
        event: CheckLicense,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is CheckLicense.InProcess ->
                notificationEvent(SignInScreenState.NotificationEvent.CheckLicense.InProcess)

            is CheckLicense.Failed -> {
                // Sending SignIn.Finished first stops the sign-in progress, because a failed
                // license check ends the whole sign-in attempt.
                notificationEvent(SignInScreenState.NotificationEvent.SignIn.Finished)
                notificationEvent(
                    SignInScreenState.NotificationEvent.Failed(event.failure)
                )
            }

            is CheckLicense.Finished ->
                notificationEvent(SignInScreenState.NotificationEvent.CheckLicense.Finished)
        }
    }

    /**
     * Unlike the Failed.SignInFailed branch in handleEvent, SignIn.Failed maps to SignIn.Failed
     * and is not preceded by a separate Finished.
     */
    private suspend fun handleSignInEvent(
        event: SignIn,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is SignIn.InProcess -> {
                notificationEvent(SignInScreenState.NotificationEvent.SignIn.InProcess)
            }

            is SignIn.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.SignIn.Failed(event.failure)
                )
            }

            is SignIn.Finished -> {
                notificationEvent(SignInScreenState.NotificationEvent.SignIn.Finished)
            }
        }
    }

    /**
     * Has no failure subtype. Only start and finish of the post-sign-in data check are reported.
     */
    private suspend fun handleCheckDataAfterSignInEvent(
        event: CheckDataAfterSignIn,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is CheckDataAfterSignIn.InProcess -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.CheckDataAfterSignIn.InProcess
                )
            }

            is CheckDataAfterSignIn.Finished -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.CheckDataAfterSignIn.Finished
                )
            }
        }
    }

    /**
     * Maps the three access-check stages one to one. Failed forwards its failure as is.
     */
    private suspend fun handleCheckAccessEvent(
        event: CheckAccess,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is CheckAccess.InProcess -> {
                notificationEvent(SignInScreenState.NotificationEvent.CheckAccess.InProcess)
            }

            is CheckAccess.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.CheckAccess.Failed(event.failure)
                )
            }

            is CheckAccess.Finished -> {
                notificationEvent(SignInScreenState.NotificationEvent.CheckAccess.Finished)
            }
        }
    }

    /**
     * Both subtypes are objects, so they are matched by equality and map to the same-named
     * notifications.
     */
    private suspend fun handleUnloadSystemDataEvent(
        event: UnloadSystemData,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            UnloadSystemData.Finished -> {
                notificationEvent(SignInScreenState.NotificationEvent.UnloadSystemData.Finished)
            }

            UnloadSystemData.Unloading -> {
                notificationEvent(SignInScreenState.NotificationEvent.UnloadSystemData.Unloading)
            }
        }
    }

    /**
     * Only the outcome of copying the device id is reported. The id itself is not forwarded.
     */
    private suspend fun handleDeviceIdEvent(
        event: Event.DeviceId,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.DeviceId.CopyToClipboardFailed -> {
                notificationEvent(SignInScreenState.NotificationEvent.CopyToClipboard.Failed)
            }

            is Event.DeviceId.CopyToClipboardSuccess -> {
                notificationEvent(SignInScreenState.NotificationEvent.CopyToClipboard.Success)
            }
        }
    }

    /**
     * InProcess is matched as an object, while Failed and Success are matched by type. Success
     * carries nothing onward.
     */
    private suspend fun handleRegistrationCloudAccountEvents(
        event: RegisterInCloud,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is RegisterInCloud.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.RegisterInCloud.Failed(event.failure)
                )
            }

            RegisterInCloud.InProcess -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.RegisterInCloud.InProcess
                )
            }

            is RegisterInCloud.Success -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.RegisterInCloud.Success
                )
            }
        }
    }

    /**
     * Failure, progress and the final outcome each map to their own ActivateTrial notification.
     */
    private suspend fun handleActivateTrialEvents(
        event: Event.ActivateTrial,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.ActivateTrial.Failed -> {
                notificationEvent(
                    SignInScreenState.NotificationEvent.ActivateTrial.Failed(event.failure)
                )
            }

            Event.ActivateTrial.InProcess -> {
                notificationEvent(SignInScreenState.NotificationEvent.ActivateTrial.InProcess)
            }

            is Event.ActivateTrial.Success -> {
                // A completed request can still decline activation. For example, result false
                // sends NotActivated, and a request that did not complete arrives as Failed
                // instead.
                if (event.result) {
                    notificationEvent(SignInScreenState.NotificationEvent.ActivateTrial.Activated)
                } else {
                    notificationEvent(SignInScreenState.NotificationEvent.ActivateTrial.NotActivated)
                }
            }
        }
    }

    /**
     * A plain write with no check against the users list, so any UserEntity becomes the selected
     * user.
     */
    override fun setSelectedUser(user: UserEntity) {
        _user = user
    }

    /**
     * Stores the text as given, including an empty string. The password becomes non-null after the
     * first call.
     */
    override fun setUserPassword(newPassword: String) {
        _password = newPassword
    }

    /**
     * A direct write of the PIN-input mode. handleEvent never changes it.
     */
    override fun updateIsCloudPinInput(isInput: Boolean) {
        _isCloudPinInput = isInput
    }

    /**
     * A direct write of the flag showing whether a cloud PIN is awaited from a camera scan.
     */
    override fun updateIsWaitCloudPinScanFromCamera(isWait: Boolean) {
        _isWaitCloudPinScanFromCamera = isWait
    }
}
