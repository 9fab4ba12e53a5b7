/*
 * Turns license-screen notification events into user feedback on a NotificationBus: progress
 * indicators, snackbars and error displays, with all text loaded by string resource through
 * ResourcesProvider. handleNotificationEvent is the only public entry. It picks a private handler
 * by the event's family, and each handler then switches on that family's phase. For most families
 * a starting or in-process phase shows progress, and a terminal phase hides it before any snackbar
 * or error. The object keeps no state, so whether progress is visible depends only on the bus and
 * on events arriving in that order; two phases are forwarded to caller-supplied callbacks instead
 * of the bus.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Stateless singleton. Every call receives its collaborators as arguments, so any screen can use
 * it by passing its own bus, resources and callbacks, and nothing carries over between calls.
 */
object LicenseScreenNotificationEventHandler {
    /**
     * Being suspend, this must be called from a coroutine, and it runs the chosen handler to
     * completion before returning. onBoundLicense is used only by
     * ActivateCloudCertificate.NeedBoundLicense, and onShowPromoLicenseNotification only by
     * CheckPromoLicense.ShowNotification. Every other path talks only to notificationBus.
     */
    suspend fun handleNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        onBoundLicense: () -> Unit,
        onShowPromoLicenseNotification: () -> Unit,
    ) {
        // Dispatches by event family. Each family is a nested type whose phases are resolved in
        // the matching handler below. InitCloudLicense goes to
        // handleCheckCloudConnectionNotificationEvent, whose name differs from the event's. Any
        // NotificationEvent subtype not listed reaches the else branch and is dropped, with no
        // feedback shown.
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.CopyToClipboard -> {
                handleCopyToClipboardNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.RegisterInCloud -> {
                handleRegisterInCloudNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.ActivateTrial -> {
                handleActivateTrialNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.ActivateCloudCertificate -> {
                handleActivateCloudCertificateNotificationEvent(
                    notificationEvent, onBoundLicense, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.BindCloudLicense -> {
                handleBindCloudLicenseNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.UnbindCloudLicense -> {
                handleUnbindCloudLicenseNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.SaveSettings -> {
                handleSaveSettingsNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.CheckLifetimeLicense -> {
                handleCheckLifetimeLicenseNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.InitCloudLicense -> {
                handleCheckCloudConnectionNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.SaveCloudSettings -> {
                handleSaveCloudSettingsNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.UnloadSystemData -> {
                handleUnloadSystemDataNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.SignInCloud -> {
                handleSignInCloudNotificationEvent(
                    notificationEvent, notificationBus, resourcesProvider
                )
            }

            is LicenseScreenState.NotificationEvent.CheckPromoLicense -> {
                // This is the only handler that does not receive resourcesProvider. Its phases
                // either defer to the callback or show the failure object, so it never loads text
                // of its own.
                handleCheckPromoLicenseNotificationEvent(
                    notificationEvent, notificationBus, onShowPromoLicenseNotification
                )
            }

            is LicenseScreenState.NotificationEvent.DeleteUserAccount -> {
                handleDeleteUserAccountNotificationEvent(
                    notificationEvent,
                    notificationBus,
                    resourcesProvider,
                )
            }

            else -> Unit
        }
    }

    /**
     * Account deletion feedback. InProcess shows progress text. Finished and Failed both hide that
     * progress first, then show either a success snackbar or the failure carried by the event.
     */
    private suspend fun handleDeleteUserAccountNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.DeleteUserAccount,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            // Branches without `is` match by equality against a single value, as Finished and
            // InProcess do here. Failed uses `is` because each instance carries its own failure.
            LicenseScreenState.NotificationEvent.DeleteUserAccount.Finished -> {
                // The hide comes before the snackbar, so the progress shown during InProcess does
                // not stay on screen over the confirmation.
                notificationBus.hideProgress()
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_delete_lk_sent),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }

            is LicenseScreenState.NotificationEvent.DeleteUserAccount.Failed -> {
                notificationBus.hideProgress()
                notificationEvent.failure.let {
                    notificationBus.showError(it)
                }
            }

            // The progress text is read at the moment the event arrives. Showing it again for a
            // repeated InProcess simply calls showProgress again.
            LicenseScreenState.NotificationEvent.DeleteUserAccount.InProcess -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_delete_cloud_lk_processing),
                ).let {
                    notificationBus.showProgress(it)
                }
            }
        }
    }

    /**
     * Sign-in uses the same checking text as InitCloudLicense.InProcess, so the two operations
     * look identical while running. Success only hides progress and gives no snackbar; Failed
     * hides progress and then reports the failure.
     */
    private suspend fun handleSignInCloudNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.SignInCloud,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            LicenseScreenState.NotificationEvent.SignInCloud.Success -> {
                notificationBus.hideProgress()
            }

            is LicenseScreenState.NotificationEvent.SignInCloud.Failed -> {
                notificationBus.hideProgress()
                notificationEvent.failure.let {
                    notificationBus.showError(it)
                }
            }

            LicenseScreenState.NotificationEvent.SignInCloud.InProcess -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_cloud_license_checking),
                ).let {
                    notificationBus.showProgress(it)
                }
            }
        }
    }

    /**
     * This family has no failure phase. Unloading shows progress and Finished hides it, so the
     * indicator stays until a Finished event arrives.
     */
    private suspend fun handleUnloadSystemDataNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.UnloadSystemData,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            LicenseScreenState.NotificationEvent.UnloadSystemData.Finished -> {
                notificationBus.hideProgress()
            }

            LicenseScreenState.NotificationEvent.UnloadSystemData.Unloading -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_unload_system_data),
                ).let {
                    notificationBus.showProgress(it)
                }
            }
        }
    }

    private suspend fun handleCheckCloudConnectionNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.InitCloudLicense,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        // Six phases. EmptyMerchantId shows an error snackbar and does not hide or show progress.
        // InProcess shows the checking text. Success hides progress and confirms the connection.
        // Failed hides progress and shows the failure. Finished and Canceled only hide progress.
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.InitCloudLicense.EmptyMerchantId -> {
                // This is the only branch of this family that builds its own error text instead of
                // passing a failure object to showError.
                SnackbarParams.byError(
                    message = resourcesProvider.getString(R.string.notification_cloud_merchant_id_must_be_filled),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }

            is LicenseScreenState.NotificationEvent.InitCloudLicense.InProcess -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_cloud_license_checking),
                ).let {
                    notificationBus.showProgress(it)
                }
            }

            is LicenseScreenState.NotificationEvent.InitCloudLicense.Success -> {
                // Success and Finished both hide progress. Only Success adds the confirmation
                // snackbar, so a sequence of InProcess, Success, Finished ends with the snackbar
                // and a second, harmless hide.
                notificationBus.hideProgress()
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.title_cloud_check_connect_success),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }

            is LicenseScreenState.NotificationEvent.InitCloudLicense.Failed -> {
                notificationBus.hideProgress()
                notificationEvent.failure.let {
                    notificationBus.showError(it)
                }
            }

            is LicenseScreenState.NotificationEvent.InitCloudLicense.Finished -> {
                notificationBus.hideProgress()
            }

            is LicenseScreenState.NotificationEvent.InitCloudLicense.Canceled -> {
                notificationBus.hideProgress()
            }
        }
    }

    /**
     * Saving license settings follows the progress pattern: Starting shows the saving text, and
     * Success hides it and confirms with a success snackbar.
     */
    private suspend fun handleSaveSettingsNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.SaveSettings,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.SaveSettings.Failed -> {
                // Failed only hides progress here and shows no error or snackbar, unlike most
                // Failed phases in this object, which call showError.
                notificationBus.hideProgress()
            }

            is LicenseScreenState.NotificationEvent.SaveSettings.Starting -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_license_settings_saving),
                ).let {
                    notificationBus.showProgress(it)
                }
            }

            is LicenseScreenState.NotificationEvent.SaveSettings.Success -> {
                notificationBus.hideProgress()
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.state_license_settings_saved),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }
        }
    }

    /**
     * Starting shows checking text. Success only hides progress with no confirmation. Failed hides
     * progress and then shows the event's failure.
     */
    private suspend fun handleCheckLifetimeLicenseNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.CheckLifetimeLicense,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.CheckLifetimeLicense.Starting -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_file_license_checking),
                ).let {
                    notificationBus.showProgress(it)
                }
            }

            is LicenseScreenState.NotificationEvent.CheckLifetimeLicense.Success -> {
                notificationBus.hideProgress()
            }

            is LicenseScreenState.NotificationEvent.CheckLifetimeLicense.Failed -> {
                notificationBus.hideProgress()
                notificationEvent.failure.let {
                    notificationBus.showError(it)
                }
            }
        }
    }

    /**
     * Mirrors the bind handler, with unbind texts. Starting shows progress, Success hides it and
     * shows a success snackbar, and Failed hides it and shows the failure.
     */
    private suspend fun handleUnbindCloudLicenseNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.UnbindCloudLicense,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.UnbindCloudLicense.Starting -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_license_unbind),
                ).let {
                    notificationBus.showProgress(it)
                }
            }

            is LicenseScreenState.NotificationEvent.UnbindCloudLicense.Success -> {
                notificationBus.hideProgress()
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.state_license_unbind_success),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }

            is LicenseScreenState.NotificationEvent.UnbindCloudLicense.Failed -> {
                notificationBus.hideProgress()
                notificationEvent.failure.let {
                    notificationBus.showError(it)
                }
            }
        }
    }

    /**
     * Example trace: Starting shows progress with the bind text. A later Failed hides that
     * progress and passes its failure to showError. Success instead hides it and shows the
     * bind-success snackbar.
     */
    private suspend fun handleBindCloudLicenseNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.BindCloudLicense,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.BindCloudLicense.Starting -> {
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_license_bind),
                ).let {
                    notificationBus.showProgress(it)
                }
            }

            is LicenseScreenState.NotificationEvent.BindCloudLicense.Success -> {
                notificationBus.hideProgress()
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.state_license_bind_success),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }

            is LicenseScreenState.NotificationEvent.BindCloudLicense.Failed -> {
                notificationBus.hideProgress()
                notificationEvent.failure.let {
                    notificationBus.showError(it)
                }
            }
        }
    }

    /**
     * Trial activation never shows or hides progress. Its outcomes are feedback only: Activated
     * gives a success snackbar, NotActivated a warning snackbar, and Failed the event's failure
     * through showError.
     */
    private suspend fun handleActivateTrialNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.ActivateTrial,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            // InProcess produces no visible feedback.
            LicenseScreenState.NotificationEvent.ActivateTrial.InProcess -> Unit
            is LicenseScreenState.NotificationEvent.ActivateTrial.Failed -> {
                notificationBus.showError(notificationEvent.failure)
            }

            is LicenseScreenState.NotificationEvent.ActivateTrial.Activated -> {
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_trial_license_activated),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }

            is LicenseScreenState.NotificationEvent.ActivateTrial.NotActivated -> {
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(R.string.notification_trial_license_not_activated),
                ).let {
                    notificationBus.showSnackbar(it)
                }
            }
        }
    }

    /**
     * Certificate activation. Starting shows progress. Success hides it and confirms. Failed hides
     * it and shows the failure. NeedBoundLicense hides it and hands control to the caller through
     * onBoundLicense.
     */
    private suspend fun handleActivateCloudCertificateNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.ActivateCloudCertificate,
        onBoundLicense: () -> Unit,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.ActivateCloudCertificate.Starting -> {
                // Unlike most handlers, this one passes the ProgressParams straight to the call
                // instead of going through let; the effect is the same.
                notificationBus.showProgress(
                    ProgressParams(
                        text = resourcesProvider.getString(R.string.state_license_activate_certificate),
                    )
                )
            }

            is LicenseScreenState.NotificationEvent.ActivateCloudCertificate.NeedBoundLicense -> {
                // Progress is hidden before the callback runs, so the indicator shown during
                // Starting does not remain while onBoundLicense performs whatever the caller
                // supplied.
                notificationBus.hideProgress()
                onBoundLicense()
            }

            is LicenseScreenState.NotificationEvent.ActivateCloudCertificate.Success -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.state_license_certificate_activated)
                    )
                )
            }

            is LicenseScreenState.NotificationEvent.ActivateCloudCertificate.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }
        }
    }

    /**
     * Cloud registration. InProcess replaces any current progress with the registration text.
     * Success hides progress and shows a warning-style snackbar. Failed hides progress and shows
     * the failure.
     */
    private suspend fun handleRegisterInCloudNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.RegisterInCloud,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.RegisterInCloud.InProcess -> {
                // Hiding before showing ensures any progress already on the bus is removed before
                // the registration text appears, whatever phase produced it.
                notificationBus.hideProgress()
                notificationBus.showProgress(
                    params = ProgressParams(
                        text = resourcesProvider.getString(R.string.state_cloud_registration)
                    )
                )
            }

            LicenseScreenState.NotificationEvent.RegisterInCloud.Success -> {
                notificationBus.hideProgress()
                // Success uses SnackbarParams.byWarning, not bySuccess, so a successful
                // registration is presented in warning style.
                notificationBus.showSnackbar(
                    params = SnackbarParams.byWarning(
                        message = resourcesProvider.getString(R.string.notification_complete_cloud_registration_in_email)
                    )
                )
            }

            is LicenseScreenState.NotificationEvent.RegisterInCloud.Failed -> {
                notificationBus.hideProgress()
                notificationBus.showError(notificationEvent.failure)
            }
        }
    }

    /**
     * Neither phase touches progress. Failed carries no failure into the display; it shows a
     * generic error string in an error snackbar rather than calling showError.
     */
    private suspend fun handleCopyToClipboardNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.CopyToClipboard,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.CopyToClipboard.Success -> {
                notificationBus.showSnackbar(
                    params = SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_license_device_id_copy_success)
                    )
                )
            }

            is LicenseScreenState.NotificationEvent.CopyToClipboard.Failed -> {
                notificationBus.showSnackbar(
                    params = SnackbarParams.byError(
                        message = resourcesProvider.getString(R.string.error_something_wrong)
                    )
                )
            }
        }
    }

    /**
     * Neither phase hides or shows progress. Success shows a success snackbar with the
     * import-success text, and Failed shows an error only when it has one.
     */
    private suspend fun handleSaveCloudSettingsNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.SaveCloudSettings,
        notificationBus: NotificationBus,
        resourcesProvider: ResourcesProvider,
    ) {
        when (notificationEvent) {
            is LicenseScreenState.NotificationEvent.SaveCloudSettings.Failed -> {
                // failure is nullable in this family. A Failed with a null failure produces no
                // feedback at all, and a non-null one goes to showError.
                notificationEvent.failure?.let {
                    notificationBus.showError(
                        failure = it
                    )
                }
            }

            is LicenseScreenState.NotificationEvent.SaveCloudSettings.Success -> {
                notificationBus.showSnackbar(
                    params = SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_import_success)
                    )
                )
            }
        }
    }

    /**
     * ShowNotification shows nothing through the bus; it only calls
     * onShowPromoLicenseNotification, so what the user sees is decided by the caller. Failed
     * reports its failure through showError, and no phase touches progress.
     */
    private suspend fun handleCheckPromoLicenseNotificationEvent(
        notificationEvent: LicenseScreenState.NotificationEvent.CheckPromoLicense,
        notificationBus: NotificationBus,
        onShowPromoLicenseNotification: () -> Unit,
    ) {
        when (notificationEvent) {
            LicenseScreenState.NotificationEvent.CheckPromoLicense.ShowNotification -> {
                onShowPromoLicenseNotification()
            }

            is LicenseScreenState.NotificationEvent.CheckPromoLicense.Failed -> {
                notificationBus.showError(
                    failure = notificationEvent.failure
                )
            }
        }
    }
}
