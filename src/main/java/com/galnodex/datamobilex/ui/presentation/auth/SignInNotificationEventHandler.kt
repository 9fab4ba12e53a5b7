/*
 * Turns each sign-in screen notification event into something the user sees: a progress overlay,
 * an error, a snackbar, a bottom sheet, or a callback the screen handles itself. One suspend
 * function switches on the event type. Most nested event groups follow an InProcess / Finished /
 * Failed shape: InProcess shows progress with a localized status text, and the other states hide
 * it, with failures going through NotificationBus.showError. Bottom sheets open on the shared
 * AppBottomSheetState and coroutine scope, and their button actions call back into SignInViewModel
 * and SignInScreenState. A progress overlay stays up until a later event calls hideProgress, so
 * the order in which events arrive decides what stays on screen.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.common.license.showPromoLicenseBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles one event per call and has no state of its own: whatever it shows lives in
 * notificationBus or bottomSheetState. The screen, view model and resources are passed in so each
 * branch can reach them. The six function parameters are for events the screen must handle itself,
 * mostly password prompts and a failed settings save. registrationButtonStyle is used only as the
 * negative button style of the promo license sheet.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: SignInScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    viewModel: SignInViewModel,
    screenState: SignInScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    settingsManager: SettingsManager,
    activity: BaseActivity,
    registrationButtonStyle: ButtonStyle,
    onSaveCloudSettingsFail: () -> Unit,
    onRequirePasswordForSignIn: () -> Unit,
    onRequirePasswordForSettings: () -> Unit,
    onUncorrectedPasswordEnter: () -> Unit,
    onGetLicenseClick: (Boolean) -> Unit,
    onContinueClick: (Boolean) -> Unit,
) {
    // Outer branches match either a whole event group (with is) or a single event directly.
    // SaveCloudSettings.Failed and SaveCloudSettings.Success are matched one by one rather than
    // through a nested when on their group.
    when (notificationEvent) {
        is SignInScreenState.NotificationEvent.Failed -> {
            // Failed and FailedResult both go to showError but carry different payload fields
            // (failure and failureResult). Unlike most nested Failed cases below, neither calls
            // hideProgress first.
            notificationBus.showError(notificationEvent.failure)
        }

        is SignInScreenState.NotificationEvent.FailedResult -> {
            notificationBus.showError(notificationEvent.failureResult)
        }

        is SignInScreenState.NotificationEvent.ShowPromoLicense -> {
            // Clears any progress left by the preceding check before the promo sheet opens, so the
            // overlay and the sheet are not shown together.
            notificationBus.hideProgress()
            // The sheet's callbacks keep SignInScreenState.isCloudPinInput in step with the PIN
            // entry. beforeShowInputPin sets it to true. Commit, register and dismiss each set it
            // back to false before doing anything else. On register, a null email still clears the
            // flag but skips the view model call. onScanClick only marks that a cloud PIN is
            // expected from the camera, and requestTrialLicense is passed as a method reference.
            showPromoLicenseBottomSheet(
                previewLicense = notificationEvent.previewLicense,
                isRegisterOnCommit = notificationEvent.isRegisterOnCommit,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                settingsManager = settingsManager,
                negativeButtonStyle = registrationButtonStyle,
                activity = activity,
                onCommitClick = {
                    screenState.updateIsCloudPinInput(false)
                    viewModel.loginByPinCodeAndActivateTrialLicense(it)
                },
                onRegisterInCloudClick = { email ->
                    screenState.updateIsCloudPinInput(false)
                    email?.let { viewModel.registerInCloudAndActivateTrial(it) }
                },
                doNotRemindToCheckClick = { viewModel.doNotRemindToCheckPromoLicense() },
                onDismissCloudPinBottomSheet = { screenState.updateIsCloudPinInput(false) },
                beforeShowInputPin = { screenState.updateIsCloudPinInput(true) },
                onScanClick = { screenState.updateIsWaitCloudPinScanFromCamera(true) },
                requestTrialLicense = viewModel::requestTrialLicense,
            )
        }

        is SignInScreenState.NotificationEvent.CheckPassword -> {
            // IncorrectPassword uses the same onUncorrectedPasswordEnter callback as
            // UncorrectedPasswordToOpenSettings below. Both a wrong sign-in password and a wrong
            // settings password therefore reach the screen through one path, after the progress is
            // hidden.
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.CheckPassword.IncorrectPassword -> {
                    notificationBus.hideProgress()
                    onUncorrectedPasswordEnter()
                }

                is SignInScreenState.NotificationEvent.CheckPassword.InProcess -> {
                    // The progress text tells the user the password is being checked. Finished
                    // hides it again, and IncorrectPassword also hides it before calling back.
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(R.string.state_sign_in_check_password_in_process)
                        )
                    )
                }

                is SignInScreenState.NotificationEvent.CheckPassword.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.CheckLicense -> {
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.CheckLicense.InProcess -> {
                    // This overlay stays until CheckLicense.Finished or some other event hides it.
                    // There is no Failed case in this group.
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(R.string.state_sign_in_check_license_in_process)
                        )
                    )
                }

                is SignInScreenState.NotificationEvent.CheckLicense.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.RegisterInCloud -> {
            when (notificationEvent) {
                SignInScreenState.NotificationEvent.RegisterInCloud.InProcess -> {
                    // Hides any current overlay before showing the registration one, so the
                    // progress text switches to the cloud registration message even if an earlier
                    // step left its own overlay up.
                    notificationBus.hideProgress()
                    val params = ProgressParams(
                        text = resourcesProvider.getString(R.string.state_cloud_registration)
                    )
                    notificationBus.showProgress(params)
                }

                is SignInScreenState.NotificationEvent.RegisterInCloud.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                SignInScreenState.NotificationEvent.RegisterInCloud.Success -> {
                    notificationBus.hideProgress()
                    // Success uses warning styling rather than success styling. The message key
                    // refers to completing the cloud registration by email, so the snackbar reads
                    // as a pending step rather than a finished one.
                    val params = SnackbarParams.byWarning(
                        message = resourcesProvider.getString(
                            R.string.notification_complete_cloud_registration_in_email
                        )
                    )
                    notificationBus.showSnackbar(params)
                }
            }
        }

        is SignInScreenState.NotificationEvent.SignIn -> {
            // SignIn follows the group pattern: InProcess shows the generic auth text, Failed
            // hides progress and shows the failure, and Finished only hides progress.
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.SignIn.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(R.string.auth)
                        )
                    )
                }

                is SignInScreenState.NotificationEvent.SignIn.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                is SignInScreenState.NotificationEvent.SignIn.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.CheckDataAfterSignIn -> {
            // After sign-in, a data check has its own progress text. Only Finished clears it,
            // because this group has no Failed case.
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.CheckDataAfterSignIn.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(R.string.state_sign_in_check_data_after_sign_in_in_process)
                        )
                    )
                }

                is SignInScreenState.NotificationEvent.CheckDataAfterSignIn.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.ActivateTrial -> {
            when (notificationEvent) {
                // InProcess is left empty, so whatever overlay an earlier event put up stays
                // visible. The three outcome cases below each hide progress before reporting.
                SignInScreenState.NotificationEvent.ActivateTrial.InProcess -> {

                }

                is SignInScreenState.NotificationEvent.ActivateTrial.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                is SignInScreenState.NotificationEvent.ActivateTrial.Activated -> {
                    notificationBus.hideProgress()
                    // Activated and NotActivated differ only in snackbar styling (success vs
                    // warning) and message key. Failed instead shows the failure through
                    // showError.
                    val params = SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.notification_trial_license_activated
                        )
                    )
                    notificationBus.showSnackbar(params)
                }

                is SignInScreenState.NotificationEvent.ActivateTrial.NotActivated -> {
                    notificationBus.hideProgress()
                    val params = SnackbarParams.byWarning(
                        message = resourcesProvider.getString(
                            R.string.notification_trial_license_not_activated
                        )
                    )
                    notificationBus.showSnackbar(params)
                }
            }
        }


        is SignInScreenState.NotificationEvent.LoadCloudConfig -> {
            // The cloud config, cloud auth, access check and auth-by-code groups below all share
            // one shape. InProcess shows progress with its own status text, Failed hides it and
            // calls showError, and Finished only hides it.
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.LoadCloudConfig.InProcess -> {
                    val params = ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.state_sign_in_load_cloud_config_in_process
                        )
                    )
                    notificationBus.showProgress(params)
                }

                is SignInScreenState.NotificationEvent.LoadCloudConfig.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                is SignInScreenState.NotificationEvent.LoadCloudConfig.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.AuthInCloud -> {
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.AuthInCloud.InProcess -> {
                    val params = ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.state_sign_in_auth_in_cloud_in_process
                        )
                    )
                    notificationBus.showProgress(params)
                }

                is SignInScreenState.NotificationEvent.AuthInCloud.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                is SignInScreenState.NotificationEvent.AuthInCloud.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.CheckAccess -> {
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.CheckAccess.InProcess -> {
                    val params = ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.state_sign_in_check_access_in_process
                        )
                    )
                    notificationBus.showProgress(params)
                }

                is SignInScreenState.NotificationEvent.CheckAccess.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                is SignInScreenState.NotificationEvent.CheckAccess.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.AuthInCloudByCode -> {
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.AuthInCloudByCode.InProcess -> {
                    val params = ProgressParams(
                        text = resourcesProvider.getString(
                            R.string.state_sign_in_auth_in_cloud_by_code_in_process
                        )
                    )
                    notificationBus.showProgress(params)
                }

                is SignInScreenState.NotificationEvent.AuthInCloudByCode.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                is SignInScreenState.NotificationEvent.AuthInCloudByCode.Finished -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.CopyToClipboard -> {
            // Both outcomes first hide progress and close the open bottom sheet, then report. On
            // success the snackbar uses the device-ID-copied message; on failure it uses a generic
            // error string instead of a failure payload.
            notificationBus.hideProgress()
            bottomSheetState.hide()
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.CopyToClipboard.Success -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            message = resourcesProvider.getString(R.string.notification_license_device_id_copy_success)
                        )
                    )
                }

                is SignInScreenState.NotificationEvent.CopyToClipboard.Failed -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.byError(
                            message = resourcesProvider.getString(R.string.error_something_wrong)
                        )
                    )
                }
            }
        }

        is SignInScreenState.NotificationEvent.SaveCloudSettings.Failed -> {
            // Hides progress and the bottom sheet, then leaves the reaction to the screen through
            // onSaveCloudSettingsFail. No error is shown from here.
            notificationBus.hideProgress()
            bottomSheetState.hide()
            onSaveCloudSettingsFail()
        }

        // Unlike Failed, Success leaves the bottom sheet as it is and only shows the
        // import-success snackbar after hiding progress.
        SignInScreenState.NotificationEvent.SaveCloudSettings.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_import_success)
                )
            )
        }

        is SignInScreenState.NotificationEvent.SignInCloud -> {
            when (notificationEvent) {
                is SignInScreenState.NotificationEvent.SignInCloud.Failed -> {
                    notificationBus.hideProgress()
                    notificationBus.showError(notificationEvent.failure)
                }

                // For cloud sign-in, the progress text is the cloud license checking message
                // rather than a sign-in text. Success only hides progress.
                SignInScreenState.NotificationEvent.SignInCloud.InProcess -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(
                                R.string.state_cloud_license_checking
                            )
                        )
                    )
                }

                SignInScreenState.NotificationEvent.SignInCloud.Success -> {
                    notificationBus.hideProgress()
                }
            }
        }

        is SignInScreenState.NotificationEvent.RequirePasswordForSignIn -> {
            // Both password-required events hide progress, then hand off to the screen. The
            // sign-in case calls onRequirePasswordForSignIn and the settings case calls
            // onRequirePasswordForSettings.
            notificationBus.hideProgress()
            onRequirePasswordForSignIn()
        }

        is SignInScreenState.NotificationEvent.RequirePasswordForOpenSettings -> {
            notificationBus.hideProgress()
            onRequirePasswordForSettings()
        }

        is SignInScreenState.NotificationEvent.UncorrectedPasswordToOpenSettings -> {
            notificationBus.hideProgress()
            onUncorrectedPasswordEnter()
        }

        is SignInScreenState.NotificationEvent.UnloadSystemData -> {
            // Unloading shows progress with the system-data text and Finished hides it. This group
            // has no failure case.
            when (notificationEvent) {
                SignInScreenState.NotificationEvent.UnloadSystemData.Finished -> {
                    notificationBus.hideProgress()
                }

                SignInScreenState.NotificationEvent.UnloadSystemData.Unloading -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(
                                R.string.state_unload_system_data
                            )
                        )
                    )
                }
            }
        }

        is SignInScreenState.NotificationEvent.ShowDemoLicenseInfo -> {
            notificationBus.hideProgress()
            // Progress is cleared before the demo license sheet opens. The screen's
            // onGetLicenseClick and onContinueClick are passed straight through, together with
            // their Boolean argument.
            showDemoLicenseInfoBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onGetLicenseClick = onGetLicenseClick,
                onContinueClick = onContinueClick,
            )
        }

        is SignInScreenState.NotificationEvent.BarcodeScan -> {
            // Loading and ReadSettings show progress with different texts, and Completed hides it.
            // The four read-success cases only post a snackbar and do not call hideProgress.
            when (notificationEvent) {
                SignInScreenState.NotificationEvent.BarcodeScan.Completed -> {
                    notificationBus.hideProgress()
                }

                SignInScreenState.NotificationEvent.BarcodeScan.Loading -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(R.string.state_barcode_processing)
                        )
                    )
                }

                SignInScreenState.NotificationEvent.BarcodeScan.ReadSettings -> {
                    notificationBus.showProgress(
                        ProgressParams(
                            text = resourcesProvider.getString(R.string.dialog_settings_qr_reading_message)
                        )
                    )
                }

                // Each success case uses the success styling. All-settings, offline and online
                // reads each use their own message key.
                SignInScreenState.NotificationEvent.BarcodeScan.AllSettingsReadSuccess -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            message = resourcesProvider.getString(R.string.state_settings_read_success)
                        )
                    )
                }

                SignInScreenState.NotificationEvent.BarcodeScan.OfflineSettingsReadSuccess -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            message = resourcesProvider.getString(R.string.notification_settings_exchange_qr_offline_read_success)
                        )
                    )
                }

                SignInScreenState.NotificationEvent.BarcodeScan.OnlineSettingsReadSuccess -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            message = resourcesProvider.getString(R.string.notification_settings_exchange_qr_online_read_success)
                        )
                    )
                }

                // NTLM settings reuse the online read-success message, so the user sees the same
                // text for NTLM and online QR settings.
                SignInScreenState.NotificationEvent.BarcodeScan.NtlmSettingsReadSuccess -> {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            message = resourcesProvider.getString(R.string.notification_settings_exchange_qr_online_read_success)
                        )
                    )
                }
            }
        }

        SignInScreenState.NotificationEvent.ShowTestVersion -> {
            notificationBus.hideProgress()
            // The trailing lambda is empty, so nothing extra runs when the test version sheet
            // calls it. The same holds for the incoming message sheet below.
            showTestVersion(bottomSheetState, coroutineScope, resourcesProvider) {}
        }

        is SignInScreenState.NotificationEvent.ShowIncomingMessage -> {
            notificationBus.hideProgress()
            // The message carried by the event is shown in a bottom sheet after progress is
            // cleared.
            showIncomingMessage(
                bottomSheetState, coroutineScope, resourcesProvider,
                notificationEvent.message
            ) {}
        }

        is SignInScreenState.NotificationEvent.ShowLicenseInfo -> {
            notificationBus.hideProgress()
            // The device-ID copy button here calls viewModel.copyDeviceIdToClipboard. The
            // CopyToClipboard branch above hides the bottom sheet and reports the copy result with
            // a device-ID message.
            showLicenseInfo(
                bottomSheetState = bottomSheetState,
                licensing = notificationEvent.data,
                onCopyDeviceIdToClipboardClick = { viewModel.copyDeviceIdToClipboard() }
            )
        }
    }
}
